/*
 * Replacement for the SDK's share targets.
 */
package com.misarel.hei.adapter.constants;

public enum ShareType {
    QQFriends, QZone, WeChatFriends, WeChatMoments, SinaWeibo, Facebook, Instagram, Twitter, Messager, LinkedIn, WhatsAPP
}
