package com.calnonor.qlauncher.calculator;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * What has been typed and its result. Evaluates with the usual order: × and ÷ before + and −.
 * Every change is handed to the handler, which shows it.
 */
class CalculatorModel {
	static final String ERROR = "\u9519\u8bef";
	KeyEventHandler handler;
	private final StringBuilder expression = new StringBuilder();
	/** True while the display shows a result; the next digit starts a new expression. */
	private boolean showingResult;

	String getText() {
		return expression.toString();
	}

	void setText(String text) {
		expression.setLength(0);
		expression.append(text);
		changed();
	}

	void append(String key) {
		boolean operator = "+-\u2212\u00d7\u00f7*/".indexOf(key) >= 0;
		if (showingResult && (!operator || ERROR.equals(getText()))) {
			expression.setLength(0);
		}
		showingResult = false;
		int n = expression.length();
		// A second operator in a row replaces the first, except a minus sign after × or ÷.
		if (operator && n > 0 && isOperator(expression.charAt(n - 1))
				&& !(key.equals("\u2212") && (expression.charAt(n - 1) == '\u00d7' || expression.charAt(n - 1) == '\u00f7'))) {
			expression.setLength(n - 1);
		}
		expression.append(normalize(key));
		changed();
	}

	void delete() {
		if (showingResult) {
			clear();
			return;
		}
		if (expression.length() > 0) {
			expression.setLength(expression.length() - 1);
		}
		changed();
	}

	void clear() {
		expression.setLength(0);
		showingResult = false;
		changed();
	}

	/** Replaces the expression with its value, or with ERROR when it cannot be computed. */
	void evaluate() {
		if (expression.length() == 0) {
			return;
		}
		String result;
		try {
			result = format(new Parser(expression.toString()).parse());
		} catch (ArithmeticException e) {
			result = ERROR;
		} catch (RuntimeException e) {
			result = ERROR;
		}
		expression.setLength(0);
		expression.append(result);
		showingResult = true;
		changed();
	}

	private void changed() {
		if (handler != null) {
			handler.onModelChanged(getText());
		}
	}

	private static boolean isOperator(char c) {
		return c == '+' || c == '\u2212' || c == '\u00d7' || c == '\u00f7';
	}

	private static String normalize(String key) {
		if (key.equals("-")) return "\u2212";
		if (key.equals("*")) return "\u00d7";
		if (key.equals("/")) return "\u00f7";
		return key;
	}

	static String format(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			throw new ArithmeticException();
		}
		if (value == Math.rint(value) && Math.abs(value) < 1e15) {
			return String.valueOf((long) value).replace('-', '\u2212');
		}
		String s = String.valueOf(new BigDecimal(value).setScale(10, RoundingMode.HALF_UP).doubleValue());
		return s.replace('-', '\u2212');
	}

	/** expression := term (('+'|'−') term)* ; term := factor (('×'|'÷') factor)* ; factor := '−'? number */
	private static final class Parser {
		private final String s;
		private int pos;

		Parser(String s) {
			this.s = s;
		}

		double parse() {
			double v = expression();
			if (pos != s.length()) {
				throw new IllegalArgumentException(s);
			}
			return v;
		}

		private double expression() {
			double v = term();
			while (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '\u2212')) {
				char op = s.charAt(pos++);
				double r = term();
				v = op == '+' ? v + r : v - r;
			}
			return v;
		}

		private double term() {
			double v = factor();
			while (pos < s.length() && (s.charAt(pos) == '\u00d7' || s.charAt(pos) == '\u00f7')) {
				char op = s.charAt(pos++);
				double r = factor();
				if (op == '\u00f7' && r == 0) {
					throw new ArithmeticException("/ by zero");
				}
				v = op == '\u00d7' ? v * r : v / r;
			}
			return v;
		}

		private double factor() {
			if (pos < s.length() && s.charAt(pos) == '\u2212') {
				pos++;
				return -factor();
			}
			int start = pos;
			while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
				pos++;
			}
			return Double.parseDouble(s.substring(start, pos));
		}
	}
}
