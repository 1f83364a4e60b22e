/*
 * Holds one chat message with the speaker's IP, user id and timestamp as a plain bean with getters
 * and setters.
 */
package zenridor.comm;

public class ChatClass {


	private String chatMessage;

	private String speakIp;

	private Long speakUid;

	private Long speakDateTime;


	public String getChatMessage() {
		return chatMessage;
	}
	public Long getSpeakDateTime() {
		return speakDateTime;
	}
	public Long getSpeakUid() {
		return speakUid;
	}
	public String getSpeakIp() {
		return speakIp;
	}

	public void setChatMessage(String chatMessage) {
		this.chatMessage = chatMessage;
	}
	public void setSpeakDateTime(Long speakDateTime) {
		this.speakDateTime = speakDateTime;
	}
	public void setSpeakUid(Long speakUid) {
		this.speakUid = speakUid;
	}
	public void setSpeakIp(String speakIp) {
     // Stores what Tools.hideIpLastFlag returns, so getSpeakIp gives back that result rather than
     // the argument.
     this.speakIp=Tools.hideIpLastFlag(speakIp);
	}

}
