/*
 * Stand-in for Scoreloop's Score: a result, a minor result and a mode.
 */
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double mResult;
	private Double mMinorResult;
	private Integer mMode;

	public Score(final Double pResult, final Map<String, Object> pContext) {
		this.mResult = pResult;
	}

	public Double getResult() {
		return this.mResult;
	}

	public Double getMinorResult() {
		return this.mMinorResult;
	}

	public void setMinorResult(final Double pMinorResult) {
		this.mMinorResult = pMinorResult;
	}

	public void setMode(final Integer pMode) {
		this.mMode = pMode;
	}
}
