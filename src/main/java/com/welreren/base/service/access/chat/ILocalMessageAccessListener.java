/*
 * Callback contract that reports the result of an outgoing chat message together with its stage
 * info, and any incoming chat message.
 */
package com.welreren.base.service.access.chat;

import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatOutgoingStageInfo;

public interface ILocalMessageAccessListener
{
    void onOutgoingMessageResult(ChatMessage chatMessage, ChatOutgoingStageInfo info);

    void onInComingMessageEvent(ChatMessage chatMessage);
}
