package com.lanralia.app.solitari.tavolo.cavadentini;

import com.lanralia.app.solitari.tavolo.cavadenti.CavadentiActivity;

/**
 * Cavadentini: the catalogue's variant of Cavadenti, played on Cavadenti's table and rules.
 */
public class CavadentiniActivity extends CavadentiActivity {
}
