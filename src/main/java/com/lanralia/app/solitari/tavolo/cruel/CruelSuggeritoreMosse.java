/*
 * Move hinter whose only Cruel-specific hint is a redeal, offered while the redealer is unlocked.
 */
package com.lanralia.app.solitari.tavolo.cruel;

import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosseDefault;

public class CruelSuggeritoreMosse extends SuggeritoreMosseDefault {
	private final CruelActivity cruelActivity;

	protected CruelSuggeritoreMosse(SolitarioV4Activity solitarioActivity) {
		super(solitarioActivity);
		cruelActivity = (CruelActivity) solitarioActivity;
	}

	@Override
	protected void versoTallone() {
		if (!cruelActivity.isLocked()) {
			// Null source with the redealer as destination stands for the redeal move.
			aggiungiMossa(null, cruelActivity.getRedealer());
		}
	}
}
