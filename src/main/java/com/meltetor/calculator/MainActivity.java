/*
 * Runs a one-screen calculator: digit and point keys build an entry in tvScreen, binary keys fold
 * that entry into a running double total, and the other keys act on the screen value or on a
 * memory register. Evaluation is strictly left to right: each binary key first applies the
 * operator pressed before it (operator2) to total and the screen value, then stores its own label
 * as the next pending operator and shows total. The boolean flags shared by all listeners decide
 * whether a digit starts or extends an entry and whether a binary key may use the screen value.
 * tvHistory collects the operands and symbols entered in the current chain.
 */
package com.meltetor.calculator;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainActivity extends Activity {
	RelativeLayout relayHead;

	TextView tvHistory, tvMemory, tvScreen;

	Button btnMc, btnMr, btnMs, btnMPlus, btnMMinus, btnBackspace, btnCe,
			btnC, btnPlusMinus, btnSqrt, btnSeven, btnEight, btnNine,
			btnDivide, btnPercent, btnFour, btnFive, btnSix, btnMultiply,
			btnInverse, btnOne, btnTwo, btnThree, btnMinus, btnPlus, btnZero,
			btnDot, btnEqual;

	/**
	 * number means the screen holds an entry being typed, so digits append. dot means that entry
	 * already has a decimal point. equalOperator means the last binary key was "=", or a memory or
	 * one-number key ended a typed entry or recalled memory, so an operator goes on from the screen.
	 */
	private boolean number = false, dot = false, equalOperator = false;
	/**
	 * operator1 is the label of the last key sent to OperatorListener1; operator2 is the binary
	 * operator waiting for its right operand, where "def" means none yet, so the first binary key
	 * only loads the screen into total; operand is scratch text read from the screen by the
	 * helpers below.
	 */
	private String operator1, operator2 = "def", operand = "0";
	/**
	 * total is the left-hand value of the chain; memory is the register behind the M keys, marked
	 * by "M" in tvMemory after MS.
	 */
	private double total = 0, memory = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before inIt looks views up, since findViewById returns null
		// otherwise; setBackground and setListeners then rely on the fields inIt filled.
		setContentView(R.layout.activity_main);

		inIt();
		setBackground();
		setListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Binds each widget field to its view by id; it must run before any method below touches a
	 * field.
	 */
	private void inIt() {
		relayHead = findViewById(R.id.relayHead);
		tvHistory = findViewById(R.id.tvHistory);
		tvMemory = findViewById(R.id.tvMemory);
		tvScreen = findViewById(R.id.tvScreen);
		btnMc = findViewById(R.id.btnMc);
		btnMr = findViewById(R.id.btnMr);
		btnMs = findViewById(R.id.btnMs);
		btnMPlus = findViewById(R.id.btnMPlus);
		btnMMinus = findViewById(R.id.btnMMinus);
		btnBackspace = findViewById(R.id.btnBackspace);
		btnCe = findViewById(R.id.btnCe);
		btnC = findViewById(R.id.btnC);
		btnPlusMinus = findViewById(R.id.btnPlusMinus);
		btnSqrt = findViewById(R.id.btnSqrt);
		btnSeven = findViewById(R.id.btnSeven);
		btnEight = findViewById(R.id.btnEight);
		btnNine = findViewById(R.id.btnNine);
		btnDivide = findViewById(R.id.btnDivide);
		btnPercent = findViewById(R.id.btnPercent);
		btnFour = findViewById(R.id.btnFour);
		btnFive = findViewById(R.id.btnFive);
		btnSix = findViewById(R.id.btnSix);
		btnMultiply = findViewById(R.id.btnMultiply);
		btnInverse = findViewById(R.id.btnInverse);
		btnOne = findViewById(R.id.btnOne);
		btnTwo = findViewById(R.id.btnTwo);
		btnThree = findViewById(R.id.btnThree);
		btnMinus = findViewById(R.id.btnMinus);
		btnPlus = findViewById(R.id.btnPlus);
		btnZero = findViewById(R.id.btnZero);
		btnDot = findViewById(R.id.btnDot);
		btnEqual = findViewById(R.id.btnEqual);

	}

	/**
	 * Digit and point keys get numbutton_selector; every other key gets button_selector, and the
	 * header gets layout_selector.
	 */
	private void setBackground() {
		relayHead.setBackgroundResource(R.drawable.layout_selector);
		btnMc.setBackgroundResource(R.drawable.button_selector);
		btnMr.setBackgroundResource(R.drawable.button_selector);
		btnMs.setBackgroundResource(R.drawable.button_selector);
		btnMPlus.setBackgroundResource(R.drawable.button_selector);
		btnMMinus.setBackgroundResource(R.drawable.button_selector);
		btnBackspace.setBackgroundResource(R.drawable.button_selector);
		btnCe.setBackgroundResource(R.drawable.button_selector);
		btnC.setBackgroundResource(R.drawable.button_selector);
		btnPlusMinus.setBackgroundResource(R.drawable.button_selector);
		btnSqrt.setBackgroundResource(R.drawable.button_selector);
		btnSeven.setBackgroundResource(R.drawable.numbutton_selector);
		btnEight.setBackgroundResource(R.drawable.numbutton_selector);
		btnNine.setBackgroundResource(R.drawable.numbutton_selector);
		btnDivide.setBackgroundResource(R.drawable.button_selector);
		btnPercent.setBackgroundResource(R.drawable.button_selector);
		btnFour.setBackgroundResource(R.drawable.numbutton_selector);
		btnFive.setBackgroundResource(R.drawable.numbutton_selector);
		btnSix.setBackgroundResource(R.drawable.numbutton_selector);
		btnMultiply.setBackgroundResource(R.drawable.button_selector);
		btnInverse.setBackgroundResource(R.drawable.button_selector);
		btnOne.setBackgroundResource(R.drawable.numbutton_selector);
		btnTwo.setBackgroundResource(R.drawable.numbutton_selector);
		btnThree.setBackgroundResource(R.drawable.numbutton_selector);
		btnMinus.setBackgroundResource(R.drawable.button_selector);
		btnPlus.setBackgroundResource(R.drawable.button_selector);
		btnZero.setBackgroundResource(R.drawable.numbutton_selector);
		btnDot.setBackgroundResource(R.drawable.numbutton_selector);
		btnEqual.setBackgroundResource(R.drawable.button_selector);
	}

	/**
	 * Digits and the point go to numberListener; "/", "*", "-", "+" and "=" go to
	 * OperatorListener2, which drives total; the memory, edit and one-number keys, including "%"
	 * and "1/x", go to OperatorListener1.
	 */
	private void setListeners() {
		btnMc.setOnClickListener(OperatorListener1);
		btnMr.setOnClickListener(OperatorListener1);
		btnMs.setOnClickListener(OperatorListener1);
		btnMPlus.setOnClickListener(OperatorListener1);
		btnMMinus.setOnClickListener(OperatorListener1);
		btnBackspace.setOnClickListener(OperatorListener1);
		btnCe.setOnClickListener(OperatorListener1);
		btnC.setOnClickListener(OperatorListener1);
		btnPlusMinus.setOnClickListener(OperatorListener1);
		btnSqrt.setOnClickListener(OperatorListener1);

		btnSeven.setOnClickListener(numberListener);
		btnEight.setOnClickListener(numberListener);
		btnNine.setOnClickListener(numberListener);
		btnDivide.setOnClickListener(OperatorListener2);
		btnPercent.setOnClickListener(OperatorListener1);

		btnFour.setOnClickListener(numberListener);
		btnFive.setOnClickListener(numberListener);
		btnSix.setOnClickListener(numberListener);
		btnMultiply.setOnClickListener(OperatorListener2);
		btnInverse.setOnClickListener(OperatorListener1);

		btnOne.setOnClickListener(numberListener);
		btnTwo.setOnClickListener(numberListener);
		btnThree.setOnClickListener(numberListener);
		btnMinus.setOnClickListener(OperatorListener2);
		btnPlus.setOnClickListener(OperatorListener2);

		btnZero.setOnClickListener(numberListener);
		btnDot.setOnClickListener(numberListener);
		btnEqual.setOnClickListener(OperatorListener2);

	}

	View.OnClickListener numberListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Keys are told apart only by their labels, so the point key's label must be exactly
			// ".".
			String key = ((Button) v).getText().toString();

			if (!key.equals(".")) {
				// The first digit after an operator or reset replaces whatever the screen shows,
				// e.g. a result "8.0" becomes "3"; later digits append.
				if (!number) {
					tvScreen.setText(key);
					number = true;
				} else {
					// Appending only while the screen holds at most 10 characters caps an entry at
					// 11.
					if (tvScreen.getText().length() <= 10) {
						tvScreen.setText(tvScreen.getText() + key);
					}
				}
			}

			// Once dot is set, further points are ignored until an operator, CE, C, or a memory or
			// one-number key resets it.
			if (key.equals(".") && !dot) {
				if (!number) {
					// An entry started with a point shows "0." so the text still parses as a
					// number.
					tvScreen.setText("0" + key);
					number = true;
					dot = true;
				} else {
					// A point is accepted only up to 9 characters, so a digit can still follow it
					// within the 11-character cap.
					if (tvScreen.getText().length() <= 9) {
						tvScreen.setText(tvScreen.getText() + key);
						dot = true;
					}
				}
			}

		}
	};

	View.OnClickListener OperatorListener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the label to one helper; a label not listed here does nothing.
			operator1 = ((Button) v).getText().toString();

			if (operator1.equals("MC")) {
				memoryClear();
			}

			else if (operator1.equals("MR")) {
				memoryRecall();
			}

			else if (operator1.equals("MS")) {
				memoryStore();
			}

			else if (operator1.equals("M+")) {
				memoryAdd();

			}

			else if (operator1.equals("M-")) {
				memorySubtract();

			}

			else if (operator1.equals("←")) {
				backSpace();
			}

			else if (operator1.equals("CE")) {
				clearEntry();

			}

			else if (operator1.equals("C")) {
				clear();

			}

			else if (operator1.equals("+/-")) {
				negate();

			}

			else if (operator1.equals("√")) {
				squareRoot();
			}

			else if (operator1.equals("%")) {
				percent();
			}

			else if (operator1.equals("1/x")) {
				inverse();
			}
		}
	};

	View.OnClickListener OperatorListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An operator pressed with no new entry, and not right after "=" or a key that set
			// equalOperator, resets everything through clear(), including memory.
			if (!number && !equalOperator) {
				clear();
				return;
			} else {
				// Clearing the flags makes the next digit start a fresh entry.
				equalOperator = false;
				number = false;
				dot = false;

				// Apply the previously pending operator with the screen value as right operand.
				// For example 2 + 3 * 4 = runs defOperator (total 2), then add (5), then multiply
				// (20): there is no precedence.
				if (operator2.equals("/")) {
					divide();
				} else if (operator2.equals("*")) {
					multiply();
				} else if (operator2.equals("-")) {
					subtract();
				} else if (operator2.equals("+")) {
					add();
				} else if (operator2.equals("=")) {
					// equal() reloads total from the screen, so edits such as +/- on a shown
					// result carry into the next step.
					equal();
				} else if (operator2.equals("def")) {
					defOperator();
				}

				// The key's own label becomes the pending operator, and the screen shows total in
				// Double.toString form, e.g. "8.0".
				operator2 = ((Button) v).getText().toString();
				tvScreen.setText(total + "");
				if (operator2.equals("/")) {
					tvHistory.setText(tvHistory.getText() + "/");
				} else if (operator2.equals("*")) {
					tvHistory.setText(tvHistory.getText() + "*");
				} else if (operator2.equals("-")) {
					tvHistory.setText(tvHistory.getText() + "-");
				} else if (operator2.equals("+")) {
					tvHistory.setText(tvHistory.getText() + "+");
				} else if (operator2.equals("=")) {
					// "=" adds nothing to history but sets equalOperator, so the next binary key
					// continues from the result instead of calling clear().
					equalOperator = true;
				}
			}

		}
	};

	public void memoryClear() {
		memory = 0;
		tvMemory.setText("");
		tvHistory.setText("");
		// An entry being typed now counts as finished, so a following binary key uses the screen
		// value rather than clearing; the other memory and one-number helpers apply the same rule.
		equalOperator = equalOperator || number;
		number = false;
		dot = false;
	}

	public void memoryRecall() {
		tvScreen.setText(memory + "");
		tvHistory.setText("");
		// The recalled value acts like a result: a digit replaces it and a binary key can use it.
		equalOperator = true;
		number = false;
		dot = false;
	}

	public void memoryStore() {

		// The screen text is parsed as a double; an empty screen leaves memory and the flags
		// unchanged.
		if (tvScreen.getText().length() > 0) {
			memory = Double.parseDouble(tvScreen.getText().toString());
			tvMemory.setText("M");
			tvHistory.setText("");
			equalOperator = equalOperator || number;
			number = false;
			dot = false;
		}

	}

	public void memoryAdd() {
		if (tvScreen.getText().length() > 0) {
			memory = memory + Double.parseDouble(tvScreen.getText().toString());
		}
		// History is cleared even when the screen is empty and memory is not changed.
		tvHistory.setText("");
		equalOperator = equalOperator || number;
		number = false;
		dot = false;
	}

	public void memorySubtract() {
		if (tvScreen.getText().length() > 0) {
			memory = memory - Double.parseDouble(tvScreen.getText().toString());
		}
		tvHistory.setText("");
		equalOperator = equalOperator || number;
		number = false;
		dot = false;
	}

	public void clearEntry() {
		number = false;
		dot = false;
		tvScreen.setText("0");
	}

	public void backSpace() {
		// Works on the screen text only and leaves number unchanged, so on a result "8.0" becomes
		// "8." and the next digit still replaces it.
		operand = tvScreen.getText().toString();

		int len = operand.length();

		// The prefix check stops a lone "-" from being left: "-5" becomes "0", while "123" becomes
		// "12".
		if (len > 1 && !operand.substring(0, len - 1).equals("-")) {
			tvScreen.setText(operand.substring(0, len - 1));

			// Removing a point clears dot, so "12." to "12" lets a point be typed again.
			if (operand.charAt(len - 1) == '.') {
				dot = false;
			}

		} else if (len > 0) {
			// A lone character, or a minus sign left alone, becomes 0.
			tvScreen.setText("0");
		}

	}

	/**
	 * Resets the chain to "def" and zeroes total and memory, so the next binary key starts over
	 * from the screen.
	 */
	public void clear() {
		number = false;
		dot = false;
		tvScreen.setText("0");
		tvHistory.setText("");
		operator2 = "def";
		total = 0;
		memory = 0;

	}

	/**
	 * Toggles a leading minus on the screen text without touching the flags, so it works on an
	 * entry in progress or on a result.
	 */
	public void negate() {
		operand = tvScreen.getText().toString();
		if (operand.length() > 0) {
			if (operand.charAt(0) != '-') {
				tvScreen.setText("-" + operand);
			} else if (operand.charAt(0) == '-') {
				tvScreen.setText(operand.substring(1, operand.length()));
			}
		}
	}

	public void squareRoot() {
		operand = tvScreen.getText().toString();
		double sqrtnum = Double.parseDouble(operand);

		if (operand.length() > 0) {
			String result = Double.toString(Math.sqrt(sqrtnum));
			// Results longer than 7 characters are cut to 7, e.g. sqrt(2) shows "1.41421"; short
			// ones such as "3.0" stay whole, and a negative operand shows "NaN".
			if (result.length() >= 7) {
				result = result.substring(0, 7);
			}
			tvScreen.setText(result);
			tvHistory.setText("(sqrt)" + operand);
			equalOperator = equalOperator || number;
			number = false;
			dot = false;
		}
	}

	public void inverse() {
		operand = tvScreen.getText().toString();
		if (operand.length() > 0) {
			// This is double arithmetic, so an operand of 0 gives Infinity and no exception.
			double result = 1 / Double.parseDouble(operand);
			tvHistory.setText("(reciproc)" + operand);
			tvScreen.setText(result + "");
			equalOperator = equalOperator || number;
			number = false;
			dot = false;
		}
	}

	public void divide() {
		operand = tvScreen.getText().toString();
		// Each arithmetic helper combines total with the screen value and appends the screen text
		// to tvHistory, whose last character is the pending symbol, e.g. "6/" plus "3" gives "6/3"
		// and total 2.0; a zero divisor gives Infinity or NaN as doubles.
		total = total / Double.parseDouble(operand);
		tvHistory.setText(tvHistory.getText().toString()
				+ tvScreen.getText().toString());

	}

	public void percent() {

		operand = tvScreen.getText().toString();
		// The operand and result are printed to standard output; tvHistory is replaced by the raw
		// operand.
		System.out.println(operand);
		// For example, 50 becomes 0.5. total is left to the next operator.
		double result = Double.parseDouble(operand) / 100;
		System.out.println(result);
		tvHistory.setText(operand);
		tvScreen.setText(result + "");
		equalOperator = equalOperator || number;
		number = false;
		dot = false;
	}

	public void multiply() {
		operand = tvScreen.getText().toString();
		// For example, total 5 and screen "4" give 20.0.
		total = total * Double.parseDouble(operand);
		tvHistory.setText(tvHistory.getText().toString()
				+ tvScreen.getText().toString());

	}

	public void subtract() {
		operand = tvScreen.getText().toString();
		// Left minus right: total 5 and screen "8" give -3.0.
		total = total - Double.parseDouble(operand);
		tvHistory.setText(tvHistory.getText().toString()
				+ tvScreen.getText().toString());

	}

	public void add() {
		operand = tvScreen.getText().toString();
		// For example, total 5 and screen "3" give 8.0 and history "5+3".
		total = total + Double.parseDouble(operand);

		tvHistory.setText(tvHistory.getText().toString()
				+ tvScreen.getText().toString());

	}

	/**
	 * Runs when the pending operator is "=", starting a new chain from the screen value and
	 * replacing history with it.
	 */
	public void equal() {
		operand = tvScreen.getText().toString();
		tvHistory.setText(operand);
		total = Double.parseDouble(operand);
	}

	/**
	 * Same as equal, for the first binary key after start or clear, when operator2 is "def".
	 */
	public void defOperator() {
		operand = tvScreen.getText().toString();
		tvHistory.setText(operand);
		total = Double.parseDouble(operand);
	}

}
