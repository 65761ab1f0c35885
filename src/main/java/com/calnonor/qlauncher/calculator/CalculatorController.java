package com.calnonor.qlauncher.calculator;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the model across starts: the last expression is saved on pause and read back here. */
class CalculatorController {
	private static final String PREFS = "calculator";
	private final SharedPreferences prefs;
	final CalculatorModel model = new CalculatorModel();

	CalculatorController(Calculator calculator) {
		prefs = calculator.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		model.setText(prefs.getString("expression", ""));
	}

	void save() {
		prefs.edit().putString("expression", model.getText()).commit();
	}
}
