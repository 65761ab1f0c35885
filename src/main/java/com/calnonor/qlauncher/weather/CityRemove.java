/*
 * Activity stub whose onCreate just calls the BaseActivity version and shows no view of its own.
 */
package com.calnonor.qlauncher.weather;

import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;

public class CityRemove extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
  }
}
