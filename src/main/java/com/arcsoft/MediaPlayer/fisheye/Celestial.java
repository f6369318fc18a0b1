/*
 * Draws a field of GL points scattered in a band around the view axis on the plane z = -15, with a
 * brightness that pulses up and down every frame. initVertexData must run before drawSelf: it
 * picks the radius band from the orientation and point scale, scatters each point and fills the
 * direct vertex buffer. drawSelf advances the brightness, then calls adjustVertexData either
 * periodically or on every frame while zAdd is nonzero or the orientation has changed. That method
 * nudges or pushes outward some points into verticesTmp and rebuilds the buffer from it, so
 * vertices holds base positions and verticesTmp the drawn ones.
 */
package com.arcsoft.MediaPlayer.fisheye;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public class Celestial {

	float xAngle = 0;//绕X轴旋转的角度
	float yAngle = 0;//绕Y轴旋转的角度
	float zAngle = 0;//绕Z轴旋转的角度
	/**
	 * When nonzero, adjustVertexData pushes every point outward by |10*zAdd| per axis instead of
	 * nudging a fifth of them, and drawSelf adjusts on every frame.
	 */
	float zAdd = 0;//z轴变化向量
	float upy=0;
	float upz=0;
	float cy=0;
	float cz=0;
	int iCurrentOrient;
	
	private FloatBuffer mVertexBuffer;
	/**
	 * Apart from an orientation change, adjustVertexData only reads these, so its offsets are
	 * measured from them and never accumulate across calls.
	 */
	float[] vertices;
	/**
	 * Points not chosen in an adjustVertexData call keep their previous drawn value here.
	 */
	float[] verticesTmp;
	int vCount=0;
	int iAdd=1;
	float UNIT_SIZE=15;
		
	int mProgramStar;   //自定义渲染管线着色器程序id
	int muMVPMatrixHandleStar; //总变换矩阵引用id
	int maPositionHandleStar;   //顶点位置属性引用id
	int uPointSizeHandleStar; //顶点尺寸属性引用id
	int uPointLightHandleStar;
	
	/**
	 * Sent as the point-size uniform; a value of exactly 2.0 also selects the narrower radius band
	 * when the orientation is not 1.
	 */
	float pointScale;
	
    String mVertexShaderStar;
    String mFragmentShaderStar;
    int minRadius,maxRadius;
	int displaycount = 0 ;
	/**
	 * light ramps by lightChg per frame between 0 and 1.6, rising while lightFlag is true.
	 */
	float lightChg,light;
    String TAG = "Celestial";
    boolean lightFlag;
    
	/**
	 * Sizes both position arrays for d points of three floats each; later calls reuse these
	 * arrays.
	 */
	public Celestial(float ps,int d,boolean lf) //constructor
    {
		pointScale = ps;
    	vCount=d; //point number
    	lightFlag = lf;
    	vertices=new float[vCount*3]; //point x,y,z
    	verticesTmp=new float[vCount*3]; //point x,y,z
    }
	
    /**
     * Resets the program and handle ids to -1, so they must be filled in before drawSelf, and
     * starts light at a random value in [0, 1).
     */
    public void initVertexData(float ps,int d,boolean lf,int or)
    {
    	Random rand=new Random();
    	pointScale = ps;
    	vCount=d; //point number
    	lightFlag = lf;
    	mProgramStar = -1;
    	maPositionHandleStar = -1;
    	muMVPMatrixHandleStar = -1;
    	uPointSizeHandleStar = -1;
    	uPointLightHandleStar = -1;
    	
    	lightChg = 0.005f;
    	iCurrentOrient = or;
    	light = rand.nextInt(2000)/2000.0f;
        for(int i=0;i<vCount*3;i++)
        {                            
        	vertices[i]=0;
        }    	   	
        
        // Orientation 1 uses UNIT_SIZE 13, giving minRadius (int)14.95 = 14 and maxRadius
        // (int)21.45 = 21 for either scale; otherwise 15 gives 18 to 26 for scale 2.0 and 18 to 30
        // for others.
        if (iCurrentOrient == 1) {
        	UNIT_SIZE = 13;
			if (ps == 2.0f) {
				minRadius = (int) (UNIT_SIZE * 1.15f);
				maxRadius = (int) (UNIT_SIZE * 1.65f);
			} else {
				minRadius = (int) (UNIT_SIZE * 1.15f);
				maxRadius = (int) (UNIT_SIZE * 1.65f);
			}
		} else {
			UNIT_SIZE = 15;
			if (ps == 2.0f) {
				minRadius = (int) (UNIT_SIZE * 1.25f);
				maxRadius = (int) (UNIT_SIZE * 1.75f);
			} else {
				minRadius = (int) (UNIT_SIZE * 1.20f);
				maxRadius = (int) (UNIT_SIZE * 2.0f);
			}
		}
        
        for (int i = 0; i < vCount; i++) {
        	double dAngel = Math.random() * (2 * Math.PI);
        	
        	// nextInt(max) % (max-min+1) + min gives a value in [min, max]: for 14 and 21, nextInt
        	// yields 0..20, mod 8 gives 0..7, plus 14 gives 14..21. x and y draw separate radii,
        	// so points fill a band rather than one circle.
        	vertices[i * 3 + 0] = (float) ((rand.nextInt(maxRadius) % (maxRadius - minRadius + 1) + minRadius)
					* Math.cos(dAngel));
			verticesTmp[i * 3 + 0] = vertices[i * 3 + 0]; 
			vertices[i * 3 + 1] = (float) ((rand.nextInt(maxRadius) % (maxRadius - minRadius + 1) + minRadius)
					* Math.sin(dAngel));			
			verticesTmp[i * 3 + 1] = vertices[i * 3 + 1]; 			
			vertices[i * 3 + 2] = -15; 			
			verticesTmp[i * 3 + 2] = vertices[i * 3 + 2];			
		}
        //创建顶点坐标数据缓冲
        //vertices.length*4是因为一个浮点数四个字节
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
        vbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();//转换为Float型缓冲
        mVertexBuffer.put(vertices);//向缓冲区中放入顶点坐标数据
        mVertexBuffer.position(0);//设置缓冲区起始位置
    }
    
    /**
     * drawSelf passes vCount as nextCubeSize. With zAdd zero it nudges nextCubeSize/5 randomly
     * picked points, repeats allowed; otherwise it moves every point. An orientation change first
     * recomputes the radius band and rescatters the first nextCubeSize points.
     */
    public void adjustVertexData(int nextCubeSize,int or)
    {
    	Random rand=new Random();
    	int iClose=0;
    	if (zAdd!=0) {
			iClose=nextCubeSize;
		} else {
			iClose=nextCubeSize/5;
		}
    	    	    	
    	if (iCurrentOrient!=or) {
			iCurrentOrient=or;
        	if (iCurrentOrient == 1) {
            	UNIT_SIZE = 13;
    			if (pointScale == 2.0f) {
    				minRadius = (int) (UNIT_SIZE * 1.15f);
    				maxRadius = (int) (UNIT_SIZE * 1.65f);
    			} else {
    				minRadius = (int) (UNIT_SIZE * 1.15f);
    				maxRadius = (int) (UNIT_SIZE * 1.65f);
    			}
    		} else {
    			UNIT_SIZE = 15;
    			if (pointScale == 2.0f) {
    				minRadius = (int) (UNIT_SIZE * 1.25f);
    				maxRadius = (int) (UNIT_SIZE * 1.75f);
    			} else {
    				minRadius = (int) (UNIT_SIZE * 1.25f);
    				maxRadius = (int) (UNIT_SIZE * 2.0f);
    			}
    		}
               
            for (int i = 0; i < nextCubeSize; i++) {
            	double dAngel = Math.random() * (2 * Math.PI);
            	
            	vertices[i * 3 + 0] = (float) ((rand.nextInt(maxRadius) % (maxRadius - minRadius + 1) + minRadius)
    					* Math.cos(dAngel));
    			verticesTmp[i * 3 + 0] = vertices[i * 3 + 0]; 
    			vertices[i * 3 + 1] = (float) ((rand.nextInt(maxRadius) % (maxRadius - minRadius + 1) + minRadius)
    					* Math.sin(dAngel));			
    			verticesTmp[i * 3 + 1] = vertices[i * 3 + 1]; 			
    			vertices[i * 3 + 2] = -15; 			
    			verticesTmp[i * 3 + 2] = vertices[i * 3 + 2];			
    		}
		}    	
    	
    	float x=0;
    	float y=0;
    	int iChoice=0; //select point randomly
    	
    	for(int i=0; i<iClose ; i++)  //Move
        {
    		if (iClose==nextCubeSize) {
				iChoice=i;
			} else {
				// nextInt(nextCubeSize-1) yields 0 to nextCubeSize-2, so the last point is never
				// picked here.
				iChoice = rand.nextInt(nextCubeSize-1);
			}
    		
    		// Chooses one of four 0.1 steps: +x, +y, -x or -y.
    		switch(rand.nextInt(1000)%4)
    		{
    		case 0:
    			x=0.1f;
    			y=0;	
    			break;
    		case 1:
    			x=0;
    			y=0.1f;
    			break;
    		case 2:
    			x=-0.1f;
    			y=0;
    			break;
    		case 3:
    			x=0;
    			y=-0.1f;
    			break;
    		}
    		
    		//X
    		if ((vertices[iChoice*3]+x)>maxRadius)
    		{	x=x*-1.0f; }
    		else if ((vertices[iChoice*3]+x)<minRadius)
    		{	x=x*-1.0f; }
    		
    		
    		//Y
    		if ((vertices[iChoice*3+1]+y)>maxRadius)
    		{ 	y=y*-1.0f; }
    		else if ((vertices[iChoice*3+1]+y) < minRadius)
    		{	y=y*-1.0f; }
      		
    		// With zAdd set the random step is dropped, leaving only the outward push.
    		if (zAdd!=0) {
				x=0;
				y=0;
			}
			
			// v/|v| is the sign of the base coordinate, so the offset pushes away from the axis:
			// zAdd 0.05 and x = -20 give -20 - 0.5 = -20.5.
			verticesTmp[iChoice*3]=vertices[iChoice*3]+x+(Math.abs(10*zAdd)*(vertices[iChoice*3]/Math.abs(vertices[iChoice*3])));
			verticesTmp[iChoice*3+1]=vertices[iChoice*3+1]+y+(Math.abs(10*zAdd)*(vertices[iChoice*3+1]/Math.abs(vertices[iChoice*3+1])));
    		verticesTmp[iChoice*3+2]=vertices[iChoice*3+2]; 
        }    		
    	
    	//Change vertex
        ByteBuffer vbb = ByteBuffer.allocateDirect(verticesTmp.length*4);
        vbb.order(ByteOrder.nativeOrder());  //设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer(); //转换为Float型缓冲
        mVertexBuffer.put(verticesTmp);  //向缓冲区中放入顶点坐标数据
        mVertexBuffer.position(0);  //设置缓冲区起始位置   
    }
    
    /**
     * go set to true stops the periodic nudging; nextCubeSize only sets its period.
     */
    public void drawSelf(boolean go, int nextCubeSize, int or)
    { 	
    	MatrixState.setInitStack();        

    	// Brightness bounces between 0 and 1.6 in steps of 0.005, about 320 frames per sweep.
    	if (light >= 1.6f) {
			lightFlag = false; 
		}
    	if(light <= 0.0f) lightFlag = true;
    	if(lightFlag == false) light = light - lightChg;
    	else
    		light = light + lightChg;
    	
    	MatrixState.rotate(zAngle, 0, 0, 1); 
    	
    	displaycount++;
    	// Wrapping keeps the counter well below int overflow.
    	if(displaycount>=999999) displaycount = 0;
    	// When idle, points are nudged once every nextCubeSize + 20 frames, e.g. every 120 frames
    	// for 100; while zAdd is nonzero or the orientation differs, on every frame.
    	if((displaycount % (nextCubeSize + 20))==0 && go == false && zAdd == 0 && iCurrentOrient == or) {
    		adjustVertexData(vCount, or);
		} else if(zAdd != 0 || iCurrentOrient != or) {
    		adjustVertexData(vCount, or);
		}

   
        //制定使用某套着色器程序
    
        GLES20.glUseProgram(mProgramStar);       
        //将最终变换矩阵传入着色器程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandleStar, 1, false, MatrixState.getFinalMatrix(), 0);   
        //将顶点尺寸传入着色器程序
        GLES20.glUniform1f(uPointSizeHandleStar, pointScale);
        // The attribute below reads 12-byte x,y,z records from mVertexBuffer, and all vCount
        // points are drawn.
        GLES20.glUniform1f(uPointLightHandleStar, light);
        //为画笔指定顶点位置数据
        GLES20.glVertexAttribPointer(maPositionHandleStar, 3, GLES20.GL_FLOAT, false, 3*4, mVertexBuffer);
        //允许顶点属性数组
        GLES20.glEnableVertexAttribArray(maPositionHandleStar);
        
        //绘制点
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vCount); 
    }
}
