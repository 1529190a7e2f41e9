package com.lanralia.app.solitari.web.dto;

/**
 * Request body for a purchase tracking call; no caller fills it yet.
 */
public class TrackPurchaseRequestDTO {
}
