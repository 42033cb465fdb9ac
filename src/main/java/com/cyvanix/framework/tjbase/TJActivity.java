package com.cyvanix.framework.tjbase;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvanix.framework.ui.BaseTitleBar;

/**
 * Activity built in four steps on creation: read its values, build its views, set up its title bar,
 * then load its data.
 */
public abstract class TJActivity extends AppCompatActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate. savedInstanceState is null on a first start.
		onInitValues(savedInstanceState);
		onInitView();
		// A new empty title bar on every creation. onInitView has already run, so the views it
		// built exist.
		onInitTitleBar(new BaseTitleBar(this));
		onLoadData();
	}

	public abstract void onInitValues(@Nullable Bundle savedInstanceState);

	public abstract void onInitView();

	public abstract void onInitTitleBar(@NonNull BaseTitleBar titleBar);

	public abstract void onLoadData();
}
