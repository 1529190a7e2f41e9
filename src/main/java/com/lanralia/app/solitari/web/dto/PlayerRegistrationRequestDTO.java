package com.lanralia.app.solitari.web.dto;

/**
 * Request body for a player registration; nickname and assignedUUID stay null for a new player.
 */
public class PlayerRegistrationRequestDTO {

	private String advId;
	private String deviceId;
	private Integer appVersion;
	private String nickname;
	private String assignedUUID;

	/**
	 * There are only setters. The values are carried in the request body.
	 */
	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setAppVersion(Integer appVersion) {
		this.appVersion = appVersion;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAssignedUUID(String assignedUUID) {
		this.assignedUUID = assignedUUID;
	}
}
