/*
 * Draws one flat textured rectangle whose three textures hold the Y, U and V planes of a frame,
 * combined by the shader program whose id and handles live in the fields. initVertexData builds
 * the four corner positions and texture coordinates once into direct buffers. drawSelf then sets a
 * camera whose distance follows xAngle, binds the three planes to units 0 to 2, passes zoom and
 * crop uniforms and the final matrix, and draws the quad as a triangle strip. It pushes the model
 * matrix on entry and pops it on exit, leaving the shared MatrixState stack balanced.
 */
package com.arcsoft.MediaPlayer.fisheye;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CylinderSide
{
	FloatBuffer mVertexBuffer;
	FloatBuffer mTexCoorBuffer;//顶点纹理坐标数据缓冲
	int vCount=0;
	/**
	 * Its negation is sent as the zoom uniform on each draw.
	 */
	float xMove=2.035f;//沿X轴移动
	float yMove=0.0f;//沿Y轴移动
	float xAngle=0;//绕X轴旋转的角度

	/**
	 * Values for the zoom and crop uniforms; the mn fields hold their uniform locations, which
	 * stay 0 until set.
	 */
	float mfZoom=1.035f,mfLeft=0,mfRight=1.0f,
		  mfTop=0,mfBottom=1.0f;
	int mnZoom=0,mnLeft=0,mnRight=0,mnTop=0,mnBottom=0;
	
	String mVertexShader;
	String mFragmentShader;
	int mProgram;   //自定义渲染管线程序id
	int muMVPMatrixHandle; //总变换矩阵引用id
	int maPositionHandle;  //顶点位置属性引用id  
	int maTexCoorHandle; //顶点纹理坐标属性引用id  
	int mYHandle=-1,mUHandle=-1,mVHandle=-1;
	/**
	 * Sizes the arrays: 8 texture floats and 8*3/2 = 12 position floats, which makes four corners.
	 */
	int mPointsNum=8;
	float cylinderR;
	float cylinderRatio;
	int cylinderN;
	
	/**
	 * Stores _s as cylinderR and _n as cylinderN; cylinderRatio is then set to 1, not taken from
	 * _ratio.
	 */
	public CylinderSide(FishEyeView mv,float _r,float _s,float _ratio,int _n)
	{
		cylinderR=_s;
		cylinderN=_n;
		initVertexData(_r,_s,_ratio,_n);
		cylinderRatio=1;
	}

	public void initVertexData(float _r,float _s,float _ratio,int n)
	{
        float vertices[]=new float[mPointsNum*3/2];        
        float texCoor[]=new float[mPointsNum];
        // Texture v is 1 at the bottom corners and 0 at the top, so the image's first row lands at
        // the top of the quad.
        texCoor[0] =0; texCoor[1] =1;
        texCoor[2] =1; texCoor[3] =1;
        texCoor[4] =0; texCoor[5] =0;
        texCoor[6] =1; texCoor[7] =0;
        float fWidth=6.0f,fHigh=1.15f;

        // Corners in strip order bottom-left, bottom-right, top-left, top-right span 12 by 2.3
        // units at z = 0, so the strip's two triangles share the diagonal.
        vertices[0] =-1.0f*fWidth;  vertices[1] =-1.0f*fHigh;  vertices[2] =0;
        vertices[3] = 1.0f*fWidth;  vertices[4] =-1.0f*fHigh;  vertices[5] =0;
        vertices[6] =-1.0f*fWidth;  vertices[7] = 1.0f*fHigh;  vertices[8] =0;
        vertices[9] = 1.0f*fWidth;  vertices[10]= 1.0f*fHigh;  vertices[11]=0;
  
        //create vertex buffer
        //vertices.length*4 indicate one float(4 bytes)
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
        vbb.order(ByteOrder.nativeOrder());//setup byte order
        mVertexBuffer = vbb.asFloatBuffer();//change to float type buffer
        mVertexBuffer.put(vertices);//put vertex coordinate to buffer
        mVertexBuffer.position(0);//set buffer start position
        
        //create texture coordinate buffer
        //a float(4bytes)
        ByteBuffer cbb = ByteBuffer.allocateDirect(texCoor.length*4);
        cbb.order(ByteOrder.nativeOrder());//set byte order
        mTexCoorBuffer = cbb.asFloatBuffer();//transform to float buffer
        mTexCoorBuffer.put(texCoor);//put texture coordinate buffer
        mTexCoorBuffer.position(0);//set buffer start position
        
        GLES20.glEnable(GLES20.GL_NICEST);
	}
	
	public void drawSelf(int texIdY,int texIdU,int texIdV,int mWidth, int mHeight)
	{
        MatrixState.setInitStack();
        MatrixState.pushMatrix();
        
    	// fDist = xAngle/52.94, floored at -0.85, keeps camera z between 1.15 and 2.0: xAngle
    	// -26.47 gives fDist -0.5 and camera z 1.5.
    	float fDist=xAngle/52.94f;
    	if (fDist<-0.85f)
    		fDist=-0.85f;
    	// the camera only moves closer than its rest distance, never farther
        MatrixState.setCamera(0, 0, (fDist>0 ? 0 : fDist)+2.0f, 0, 0, 0, 0,1,0);        
    	
        // With the default xMove of 2.035 the zoom uniform is -2.035.
        mfZoom=0-xMove;
 
        //制定使用某套着色器程序
        GLES20.glUseProgram(mProgram);    
        ShaderUtil.checkGlError("wfrec error0");
        // Each plane gets its own unit, 0 for Y, 1 for U and 2 for V, and its sampler uniform is
        // set to that unit number.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texIdY);
		GLES20.glUniform1i(mYHandle, 0);    
		
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texIdU);
        GLES20.glUniform1i(mUHandle,1);    
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texIdV);
        GLES20.glUniform1i(mVHandle,2);    
        ShaderUtil.checkGlError("wfrec error1");
        
        ShaderUtil.checkGlError("wfrec error2");
        
        Log.i("Rec", String.format("Zoom %d,%f:\n", mnZoom, mfZoom));
        // These uniforms apply to the program made current by glUseProgram above, so that call
        // must come first.
        GLES20.glUniform1f(mnZoom, mfZoom);
        GLES20.glUniform1f(mnLeft, mfLeft);
        GLES20.glUniform1f(mnRight, mfRight);
        GLES20.glUniform1f(mnTop, mfTop);
        GLES20.glUniform1f(mnBottom, mfBottom);
       
        
        //将最终变换矩阵传入着色器程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);   
        
        //为画笔指定顶点位置数据
        GLES20.glVertexAttribPointer  
        (
       		maPositionHandle,    
       		3, 
       		GLES20.GL_FLOAT, 
       		false,
               0,   
               mVertexBuffer
        );     
        // Stride 0 means tightly packed data: three floats per position and two per texture
        // coordinate.
        ShaderUtil.checkGlError("wfrec error4");
        GLES20.glEnableVertexAttribArray(maPositionHandle);  
        ShaderUtil.checkGlError("wfrec error5");
        //为画笔指定纹理坐标数据
        GLES20.glVertexAttribPointer  
        (
        		maTexCoorHandle, 
       		2, 
       		GLES20.GL_FLOAT, 
       		false,
               0,
               mTexCoorBuffer
        );
        GLES20.glEnableVertexAttribArray(maTexCoorHandle);
               
        //绘制纹理矩形
        GLES20.glDrawArrays
        (
       		GLES20.GL_TRIANGLE_STRIP, 
       		0, 
       		4
        );
        // Restores the matrix pushed at the start, so the stack depth is unchanged across calls.
        MatrixState.popMatrix();
	}
	
}
