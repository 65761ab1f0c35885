package com.calnonor.qlauncher.calculator;

/** Turns key labels into model input: digits, the point, operators, "=", delete and clear. */
class KeypadController {
	static final String CLEAR = "\u6e05\u9664";
	private final Calculator calculator;
	private final CalculatorModel model;
	private final CalculatorDisplay display;

	KeypadController(Calculator calculator, CalculatorModel model, CalculatorDisplay display) {
		this.calculator = calculator;
		this.model = model;
		this.display = display;
		display.setText(model.getText());
	}

	void onKey(String label) {
		if (label.equals("=")) {
			model.evaluate();
		} else if (label.equals(CLEAR) || label.equals("C")) {
			model.clear();
		} else {
			model.append(label);
		}
	}

	void delete() {
		model.delete();
	}

	void clear() {
		model.clear();
	}

	void show(String text) {
		display.setText(text);
	}

	/** Nothing runs between keys; kept for the activity's pause. */
	void pause() {
	}
}
