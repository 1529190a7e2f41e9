/*
 * Mutable holder for one game's statistics update: eight fields, each with a plain getter and
 * setter and no validation, so any field left unset stays null.
 */
package com.lanralia.app.solitari.web.dto;

public class UpdateStatRequestDTO {

	private String solitaireId;
	private String grimoire;
	/**
	 * The numeric fields are all boxed (Integer, and Long for duration), so null means unset, and
	 * unboxing an unset one throws NullPointerException.
	 */
	private Integer abandoned;
	private Integer won;
	private Long duration;
	private Integer points;
	private Integer moves;
	private String playerAssignedUUID;

	public String getSolitaireId() {
		return solitaireId;
	}

	public void setSolitaireId(String solitaireId) {
		this.solitaireId = solitaireId;
	}

	public String getGrimoire() {
		return grimoire;
	}

	public void setGrimoire(String grimoire) {
		this.grimoire = grimoire;
	}

	public Integer getAbandoned() {
		return abandoned;
	}

	public void setAbandoned(Integer abandoned) {
		this.abandoned = abandoned;
	}

	public Integer getWon() {
		return won;
	}

	public void setWon(Integer won) {
		this.won = won;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public Integer getMoves() {
		return moves;
	}

	public void setMoves(Integer moves) {
		this.moves = moves;
	}

	public String getPlayerAssignedUUID() {
		return playerAssignedUUID;
	}

	public void setPlayerAssignedUUID(String playerAssignedUUID) {
		this.playerAssignedUUID = playerAssignedUUID;
	}
}
