/*
 * ROTATES A VIEW ABOUT A VERTICAL LINE THROUGH (centerX, centerY), AS DisplayNextView USES FOR THE
 * SECOND HALF OF A FLIP. EACH FRAME THE ANGLE IS INTERPOLATED, AND THE Camera MADE IN initialize
 * TURNS IT INTO A PERSPECTIVE MATRIX.
 */
package com.david.extreme_trip.extra;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY) from fromDegrees to toDegrees.
 */
public class Flip3dAnimation extends Animation {

	private final float fromDegrees, toDegrees, centerX, centerY;
	private Camera camera;

	public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// E.G. FROM -90 TO 0 AT INTERPOLATED TIME 0.5 GIVES -45 DEGREES.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// THE CAMERA TURNS ABOUT THE ORIGIN, SO THE CENTRE IS MOVED THERE FIRST AND BACK AFTER;
		// OTHERWISE THE VIEW WOULD SWING ABOUT ITS TOP LEFT CORNER.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
