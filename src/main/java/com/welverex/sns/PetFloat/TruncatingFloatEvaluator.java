/*
 * Linearly interpolates between two Float values and truncates the result toward zero, giving one
 * whole-number Float per frame.
 */
package com.welverex.sns.PetFloat;

import android.animation.TypeEvaluator;

public class TruncatingFloatEvaluator implements TypeEvaluator
{

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		float start = (Float) startValue;
		float value = start + fraction * ((Float) endValue - start);
        return (float)(int)value;
	}

}
