package com.zalnolio.cloudcc.activity;

/**
 * Stand-in for the zalnolio SDK core (served by no registry): what DialogActivity reports of the
 * dialog of a given type (DialogManager's ids).
 */
public interface DialogStatusListener {
	void onSuccess(int type);

	void onFailure(int type);

	void onCancel(int type);

	void onScores(int stars, int type);
}
