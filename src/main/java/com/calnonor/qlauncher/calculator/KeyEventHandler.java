package com.calnonor.qlauncher.calculator;

/** Shows each change of the model on the calculator's display. */
class KeyEventHandler {
	private final Calculator calculator;
	private final CalculatorModel model;
	private final KeypadController keypad;

	KeyEventHandler(Calculator calculator, CalculatorModel model, KeypadController keypad) {
		this.calculator = calculator;
		this.model = model;
		this.keypad = keypad;
	}

	void onModelChanged(String text) {
		keypad.show(text);
	}
}
