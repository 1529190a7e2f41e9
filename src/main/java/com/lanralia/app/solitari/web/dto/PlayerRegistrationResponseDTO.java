/*
 * Mutable holder for the values returned when a player registers: six fields, each with a plain
 * getter and setter and no checks, so every field stays null until it is set.
 */
package com.lanralia.app.solitari.web.dto;

public class PlayerRegistrationResponseDTO {

	private String nickname;
	private String token;
	private String assignedUUID;
	private String avatarFileName;
	/**
	 * Both counters are boxed Integer rather than int, so an unset value stays null and a caller
	 * that unboxes one must check for null first.
	 */
	private Integer previousAppVersion;
	private Integer remainingFreeGames;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAssignedUUID() {
		return assignedUUID;
	}

	public void setAssignedUUID(String assignedUUID) {
		this.assignedUUID = assignedUUID;
	}

	public Integer getRemainingFreeGames() {
		return remainingFreeGames;
	}

	public void setRemainingFreeGames(Integer remainingFreeGames) {
		this.remainingFreeGames = remainingFreeGames;
	}

	public String getAvatarFileName() {
		return avatarFileName;
	}

	public void setAvatarFileName(String avatarFileName) {
		this.avatarFileName = avatarFileName;
	}

	public Integer getPreviousAppVersion() {
		return previousAppVersion;
	}

	public void setPreviousAppVersion(Integer previousAppVersion) {
		this.previousAppVersion = previousAppVersion;
	}
}
