/*
 * A named ArrayList of strings, with no members of its own.
 */
package com.lanralia.app.solitari.web.vo;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class StringListVO extends ArrayList<String> {}
