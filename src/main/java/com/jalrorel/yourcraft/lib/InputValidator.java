/*
 * Runs the validator of one text input, chosen by index in an array, and returns null when that
 * input has none.
 */
package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.gui.TextInput;

public class InputValidator {
	final TextInput[] inputs;
	final int index;
	InputValidator(InputBoxNode box, TextInput[] inputs, int index)
	{
		this.inputs= inputs;
		this.index= index;
	}
	
	public String validate(String s)
	{
		// TextField2 treats a non-null result as the error message.
		return inputs[index].validator != null?inputs[index].validator.validate(s):null;
	}
}
