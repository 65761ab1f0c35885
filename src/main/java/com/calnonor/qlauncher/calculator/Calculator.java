/*
 * Hosts the calculator screen. onCreate builds a CalculatorController and takes its model, then
 * wires the display, a KeypadController and a KeyEventHandler around that model. It routes display
 * keys, a long press on equals and the del button to the keypad. A PanelSwitcher holds the key
 * panels; its index is saved under "state-current-view" and restored on re-creation, and the
 * options menu and back key move between panel 0 and panel 1. On pause the keypad is paused and
 * the controller saves.
 */
package com.calnonor.qlauncher.calculator;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.AppInitializer2;

public class Calculator extends Activity
{
    private CalculatorDisplay display;
    private KeypadController keypad;
    private CalculatorController controller;
    private PanelSwitcher panelSwitcher;
    private CalculatorModel model;
    
    static void doNothing() {
    }
    
	// Scales the text size by the screen's shorter side relative to 320 pixels
	public final void scaleTextSize(TextView view)
	{
		// For example, text size 45 px on a 480×800 display gives a shorter side of 480 and a
		// factor of 1.5, so 67.5 px. The raw pixel unit keeps the result from being scaled again
		// by density.
		float textSize = view.getTextSize();
		Display display = getWindowManager().getDefaultDisplay();
		int screenHight = Math.min(display.getWidth(), display.getHeight());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * (screenHight / 320.0F));	
	}
    
    /**
     * Every ColorButton reads this in its constructor during inflation, so it must exist before
     * setContentView; a field initializer runs before onCreate and guarantees that.
     */
    KeyEventListener keyListener = new KeyEventListener();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        controller = new CalculatorController(this);
        model = controller.model;
        display = (CalculatorDisplay) findViewById(R.id.display);
        findViewById(R.id.calculator_body);
        keypad = new KeypadController(this, model, display);
        KeyEventHandler handler = new KeyEventHandler(this, model, keypad);
        // The handler is attached to the model only after the keypad exists, because the handler
        // is built from both.
        model.handler = handler;
        panelSwitcher = (PanelSwitcher) findViewById(R.id.panelswitch);
        // A null bundle means a fresh start on panel 0; otherwise the index written in
        // onSaveInstanceState comes back.
        panelSwitcher.setCurrentPanel(savedInstanceState == null
                ? 0
                : savedInstanceState.getInt("state-current-view", 0));

        keyListener.setTargets(keypad, panelSwitcher);
        display.setOnKeyListener(keyListener);

        View button = findViewById(R.id.eq);
        // The equals button is looked up with a null check, so a layout without it still inflates
        // and runs.
        if (button != null) {
            button.setOnLongClickListener(keyListener);
        }
        
        ImageButton backSpace = (ImageButton) findViewById(R.id.del);
        backSpace.setOnClickListener(new BackspaceClickListener(this));
					
		// Usage is recorded through AppInitializer2 only when it has not been recorded already.
		boolean isShow = AppInitializer2.isUsageRecorded(this);
		if (!isShow) {
			AppInitializer2.recordUsage(this, 9);
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, 3, 0, R.string.menu_main)
                .setIcon(R.drawable.menu_main);
        menu.add(Menu.NONE, 2, 0, R.string.menu_advanced)
                .setIcon(R.drawable.menu_advanced);
        
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // Only one navigation item is visible at a time: item 2 on panel 1 and item 3 on panel 0,
        // matching the guards in onOptionsItemSelected.
        menu.findItem(2).setVisible(
                panelSwitcher != null 
                && panelSwitcher.getCurrentPanel() == 1);

        menu.findItem(3).setVisible(
                panelSwitcher != null 
                && panelSwitcher.getCurrentPanel() == 0);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        // Clear
        case 1:
            model.clear();
            break;

        // Go back to the first panel
        case 2:
            if (panelSwitcher != null
                    && panelSwitcher.getCurrentPanel() == 1)
                panelSwitcher.showPrevious();

            break;

        // Go on to the next panel
        case 3:
            if (panelSwitcher != null
                    && panelSwitcher.getCurrentPanel() == 0)
                panelSwitcher.showNext();

            break;

        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("state-current-view", panelSwitcher
                .getCurrentPanel());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back on panel 1 returns to panel 0 and consumes the key. On panel 0 it falls through,
        // and the activity handles back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && panelSwitcher.getCurrentPanel() == 1)
        {
            panelSwitcher.showPrevious();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        
        keypad.pause();
        
        // Saving runs on every pause, after the keypad has been paused.
        controller.save();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
    

    /** The del key takes back one character. */
    static final class BackspaceClickListener implements View.OnClickListener {
        private final Calculator calculator;

        BackspaceClickListener(Calculator calculator) {
            this.calculator = calculator;
        }

        public void onClick(View v) {
            calculator.keypad.delete();
        }
    }
}
