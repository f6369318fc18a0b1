package com.arcsoft.MediaPlayer.fisheye;

import android.opengl.Matrix;

import java.util.Stack;

/**
 * Static state shared by every drawn object; each object starts its draw with setInitStack, so no
 * model transform carries over between objects.
 */
public class MatrixState {
	private static float[] mProjMatrix = new float[16];// 4x4矩阵 3D投影用的矩阵

	private static float[] mVMatrix = new float[16];// 摄像机位置朝向9参数矩阵

	private static float[] currMatrix;// 当前变换矩阵

	public static float[] lightLocationSun = new float[] { 0, 0, 0 };// 灯光位置

	public static Stack<float[]> mStack = new Stack<float[]>();

	// 设置初始和相机矩阵
	public static void setInitStack() {
		currMatrix = new float[16];
		// A zero-degree rotation yields the identity matrix.
		Matrix.setRotateM(currMatrix, 0, 0, 1, 0, 0);
	}

	// 保护当前矩阵到堆栈顶
	public static void pushMatrix() {
		// A copy is pushed so later edits to currMatrix leave the saved one intact.
		mStack.push(currMatrix.clone());
	}

	// 矩阵恢复最近一次更新
	public static void popMatrix() {
		// Popping without a matching push throws EmptyStackException.
		currMatrix = mStack.pop();
	}

	// 从矩阵移动 x, y and z
	public static void translate(float x, float y, float z) {
		Matrix.translateM(currMatrix, 0, x, y, z);
	}

	// 从矩阵/当前矩阵旋转x, y and z
	public static void rotate(float angle, float x, float y, float z) {
		Matrix.rotateM(currMatrix, 0, angle, x, y, z);
	}

	// 从摄像机矩阵移动 x, y and z
	public static void camTranslate(float x, float y, float z) {
		Matrix.translateM(mVMatrix, 0, x, y, z);
	}

	// 从摄像机矩阵旋转x, y and z
	public static void camRotate(float angle, float x, float y, float z) {
		Matrix.rotateM(mVMatrix, 0, angle, x, y, z);
	}

	// 设置摄像机 9 参数
	public static void setCamera(float cx, // 摄像机位置x
			float cy, // 摄像机位置y
			float cz, // 摄像机位置z
			float tx, // 摄像机目标点x
			float ty, // 摄像机目标点y
			float tz, // 摄像机目标点z
			float upx, // 摄像机UP向量X分量
			float upy, // 摄像机UP向量Y分量
			float upz // 摄像机UP向量Z分量
	) {
		Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
	}

	// 设置投影参数 3D
	public static void setProjectFrustum(float left, // near面的left
			float right, // near面的right
			float bottom, // near面的bottom
			float top, // near面的top
			float near, // near面距离
			float far // far面距离
	) {
		Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
	}

	// 设置正交投影参数 2D
	public static void setProjectOrtho(float left, // near面的left
			float right, // near面的right
			float bottom, // near面的bottom
			float top, // near面的top
			float near, // near面距离
			float far // far面距离
	) {
		Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
	}

	// 获取具体装置的总变换矩阵
	public static float[] getFinalMatrix() {
		float[] mMVPMatrix = new float[16];
		// The result is projection × view × model, so the model transform is applied first to a
		// column vector.
		float[] mVMMatrix = new float[16];
		Matrix.multiplyMM(mVMMatrix, 0, mVMatrix, 0, currMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMMatrix, 0);
		return mMVPMatrix;
	}
	// 获取基本变换矩阵
	public static float[] getMMatrix() {
		// Returns the live array; writes by the caller change the current matrix.
		return currMatrix;
	}
}
