/*
 * Turns the bean's chat message into display HTML, stamps it with the speaker and time, and
 * appends it to the message list kept in the application attribute chatMessages.
 */
package zenridor.bean;

import com.fenbenia.dqm.DApplicationItface;
import com.fenbenia.dqm.DServer;

import java.util.ArrayList;

import zenridor.comm.ChatClass;
import zenridor.comm.Tools;

public class ChatRoomBean extends CommMethod {
	public void addChatMessage(Long uid, String ip,
			DApplicationItface application) {
		if (chatClass.getChatMessage() == null) {
			return;
		}
		// A positive uid identifies the speaker; otherwise the IP is used, and with neither
		// nothing is stored.
		if (uid != null && uid > 0) {
			chatClass.setSpeakUid(uid);
		} else {
			if (ip == null) {
				return;
			}
			chatClass.setSpeakIp(ip);
		}
		chatClass.setSpeakDateTime(System.currentTimeMillis());
		// Encoding comes first, so the UBB passes below work on already-escaped text.
		String tempContent = DServer.HTMLEncode(chatClass.getChatMessage());
		tempContent = Tools.processRt(tempContent);
		if (enableUbbImg != null && enableUbbImg) {
			tempContent = Tools.processUbbImg(tempContent);
		}
		if (enableUbbCode != null && enableUbbCode) {
			tempContent = Tools.processUbbCode(tempContent);
		}
		chatClass.setChatMessage(tempContent);

		// The list is shared by every speaker and reader; the chat pages lock the application.
		synchronized (application) {
			@SuppressWarnings("unchecked")
			ArrayList<ChatClass> chatMessages = (ArrayList<ChatClass>) application
					.getAttribute("chatMessages");

			if (chatMessages == null) {
				chatMessages = new ArrayList<ChatClass>();

				application.setAttribute("chatMessages", chatMessages);
			}

			// The list is trimmed before adding: with 100 messages overNo is 1, so one is removed
			// and the new one brings the list back to 100.
			int overNo = chatMessages.size() - 99;
			if (overNo > 0) {
				for (int i = 0; i < overNo; i++) {
					chatMessages.remove(i);
				}
			}

			// The bean's own ChatClass object is stored, not a copy, so changing it through this
			// bean later also changes the listed message.
			chatMessages.add(chatClass);
		}
	}

	public ChatClass getChatClass() {
		return chatClass;
	}

	public Boolean getEnableUbbImg() {
		return enableUbbImg;
	}

	public Boolean getEnableUbbCode() {
		return enableUbbCode;
	}

	public void setChatClass(ChatClass chatClass) {
		this.chatClass = chatClass;
	}

	public void setEnableUbbImg(Boolean enableUbbImg) {
		this.enableUbbImg = enableUbbImg;
	}

	public void setEnableUbbCode(Boolean enableUbbCode) {
		this.enableUbbCode = enableUbbCode;
	}

	private ChatClass chatClass = new ChatClass();
	private Boolean enableUbbImg;
	private Boolean enableUbbCode;
}
