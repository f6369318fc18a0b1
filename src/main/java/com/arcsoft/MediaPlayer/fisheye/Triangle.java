/*
 * Builds a grid mesh of rows × cols cells, with two triangles per cell, and draws it with OpenGL
 * ES 2.0 from three textures on units 0 to 2. initVertexData runs from the constructor and picks
 * the layout from a mount code. For 100 and 101 the z of each corner follows a sphere cap; for 103
 * the grid lies flat at z 9 and the cap heights are kept in hAdd as offsets. adjustVertexData
 * copies vertices into adjustVertices with those offsets applied, and for 103 moves wallCount one
 * step per call so the curl grows or shrinks gradually. Both methods rebuild mVertexBuffer and
 * mTexCoorBuffer, which drawSelf feeds to the shader after setting a camera from the angle fields
 * and the frame height; the program and handle fields must hold valid values before drawSelf runs.
 */
package com.arcsoft.MediaPlayer.fisheye;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Triangle {

    private static String TAG = "Triangle";
    // 自定义渲染管线着色器程序id
    int mProgram;
    // 总变换矩阵引用
    int muMVPMatrixHandle;
    // 变换矩阵引用
    int muMMatrixHandle;
    //球半径
    int muRadiusHandle;
    //弧度
    int muAtanHandle;

    /**
     * Sampler location that drawSelf points at texture unit 0, as mUHandle and mVHandle are
     * pointed at units 1 and 2. GL ignores a uniform call with location -1, so the default leaves
     * the sampler untouched.
     */
    int mYHandle = -1;

    int mUHandle = -1;

    int mVHandle = -1;

    // 顶点坐标数据缓冲
    FloatBuffer mVertexBuffer;
    // 纹理坐标数据缓冲
    FloatBuffer mTexCoorBuffer;

    // 顶点着色器代码脚本
    String mVertexShader;
    // 片元着色器代码脚本s
    String mFragmentShader;

    // 顶点坐标数据
    float[] vertices;
    //卷曲效果时，坐标数据
    float[] adjustVertices;
    //顶点高度的变化数据
    float[] hAdd;
    // 顶点个数
    int vCount = 0;
    /**
     * Angles in degrees, converted with Math.toRadians in drawSelf. xAngle sets the eye position
     * and up vector (and a turn about x for mounts 100 and 103), yAngle turns the mesh about y for
     * 100 and 103, and zAngle spins it about z for 101.
     */
    float xAngle = 0;
    float yAngle = 0;
    float zAngle = 0;

    /**
     * Eye and up-vector parts are recomputed at the start of every drawSelf call before being
     * read, so values left from an earlier frame never reach the camera.
     */
    float upy = 0;
    float upz = 0;
    float cy = 0;
    float cz = 0;
    /**
     * Limits for TriangleCz, set to 0.88 and -3 by initVertexData for every mount; drawSelf
     * compares TriangleCz with the maximum, and adjustVertexData compares its diamSize argument
     * with the minimum.
     */
    float MaxTriangleCz = 0;
    float MinTriangleCz = 0;
    //默认的分割系数
    int rcount = 50;
    // 球体的层数
    int rows = rcount;
    //球体每行的三角形数
    int cols = rcount;
    //三角形的摆放位置
    float yMove = 0;

    /**
     * Attribute locations used by drawSelf: position takes 3 floats per vertex from mVertexBuffer
     * and texture coordinates take 2 floats from mTexCoorBuffer, both tightly packed with stride
     * 0.
     */
    int maPositionHandle; //顶点位置属性引用
    int maTexCoorHandle; //顶点纹理坐标属性引用

    /**
     * Set by initVertexData only for mounts 100, 101 and 103, and by every adjustVertexData call;
     * it stays 0 after an init with diamSize 0 or another mount, and adjustVertexData then
     * rebuilds the mesh.
     */
    float mDiamSize = 0;
    /**
     * Eye z for mounts 100 and 103 in drawSelf; 0 by default, and set to MaxTriangleCz by
     * initVertexData for mount 103 only.
     */
    float TriangleCz = 0;
    float TriangleAtan = 0;
    /**
     * Vertical shift -4·sin(|angle|), set by initVertexData for mounts 100 and 101; angle 30 gives
     * -2.
     */
    float zAdd = 0;
    /**
     * Mount code recorded by initVertexData and branched on by adjustVertexData; drawSelf takes
     * its own mountMode parameter, which shadows this field.
     */
    int mountMode = 1;

    /**
     * Like rows and cols, this copies rcount (50) when the object is created, so changing rcount
     * later does not resize anything; it is the divisor of wallCount, which makes hRate run from 0
     * to 1.5.
     */
    int wallHCount = rcount; //卷曲高度总分割数
    /**
     * Kept between 0 and 50 by adjustVertexData, which raises it by one per call while curling and
     * lowers it by one while uncurling.
     */
    int wallCount = 0;       //卷曲高度已经分割的次数

    /**
     * Builds the mesh at once with angle 0, so zAdd starts at 0 and both buffers exist before the
     * first draw.
     */
    public Triangle(FishEyeView mv, float diamSize, int mount) {
        //初始化顶点坐标与着色数据
        initVertexData(diamSize, 0, mount);
    }

    /**
     * 初始化顶点坐标与着色数据的方法
     */
    public void initVertexData(float diamSize, int angle, int mount) {

        if (mount == 103) { //壁装
            // Mount 103 gets 16/9 as many columns as rows; with rcount 50 the integer division
            // gives 800 / 9 = 88. cols is reassigned only here, so a later call with another mount
            // keeps whatever cols last held.
            cols = 16 * rcount / 9;
            MaxTriangleCz = 0.88f;
            MinTriangleCz = -3f;
            TriangleCz = MaxTriangleCz;
        } else {
            MaxTriangleCz = 0.88f;
            MinTriangleCz = -3f;
        }
        //顶点数据
        //每个TRIANGLES由三个顶点 每个顶点又有三个分量xyz 所以vertices为triangles的三个顶点的xyz分量的数组总数，即为三倍

        vCount = 2 * 3 * cols * rows;
        // Each cell holds two triangles of three vertices, so vCount is 6·cols·rows: 15000 for a
        // 50×50 grid and 26400 for 88×50. vertices and adjustVertices hold three floats per
        // vertex, which gives 45000 or 79200.
        vertices = new float[vCount * 3];
        adjustVertices = new float[vCount * 3];
        // One height offset per vertex; it is filled only for mount 103 and read only by the 103
        // branch of adjustVertexData.
        hAdd = new float[vCount];

        mountMode = mount;
        double radius2;
        double radius;
        // Mounts 100 and 101 share one mesh; only the camera and rotations in drawSelf tell them
        // apart.
        if (mount == 100 || mount == 101) {
            // The grid spans about 10.667 units per side; with 50 rows and 50 columns each cell is
            // about 0.2133 wide, so the corners run from -5.333 to +5.333.
            double UNIT_SIZE = 10.666666984558105 / (float) rows;  //横向，纵向单位长度

            // radius2 is the sphere radius: half the grid width plus 0.4·diamSize/720 plus 1.
            // diamSize 720 gives 5.333 + 0.4 + 1 = 6.733, and radius, its square, is about 45.34.
            radius2 = UNIT_SIZE * rows / 2 + (float) (0.4 * diamSize / 720d);
            radius2 = radius2 + 1;
            radius = radius2 * radius2;
            Log.i(TAG, "UNIT_SIZE = " + UNIT_SIZE + ", radius2 = " + radius2 + ", radius = " + radius + ", rows= " + rows + ", cols = " + cols);

            double tz0 = 0, tz1 = 0, tz2 = 0, tz3 = 0;
            int count = 0;
            mDiamSize = diamSize;
            // This local shadows the yAngle field and only feeds zAdd; angle 30 gives 4·0.5 = 2,
            // so zAdd becomes -2.
            double yAngle = 4d * Math.sin(Math.toRadians(Math.abs(angle)));
            zAdd = -(float) yAngle;

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    // tx, ty is the lower-left corner of cell (j, i); cell j = 25, i = 25 starts
                    // at the origin.
                    double tx = -UNIT_SIZE * cols / 2 + j * UNIT_SIZE;
                    double ty = -UNIT_SIZE * rows / 2 + i * UNIT_SIZE;
                    //栅格化矩形
                    {
                        // ztemp is the corner's distance from the z axis; the abs calls do not
                        // change the squares. Heights are computed only when the lower-left corner
                        // lies within radius2.
                        double ztemp = Math.sqrt((0 - Math.abs(tx)) * (0 - Math.abs(tx)) + (0 - Math.abs(ty)) * (0 - Math.abs(ty)));
                        if (ztemp <= radius2) {
                            // Height of the sphere above the corner, sqrt(radius − d²); at the
                            // origin this equals radius2, about 6.733 for diamSize 720.
                            double tempz = Math.sqrt(radius - ztemp * ztemp);
                            tz0 = tempz;
                            ztemp = Math.sqrt((0 - Math.abs(tx + UNIT_SIZE)) * (0 - Math.abs(tx + UNIT_SIZE)) + (0 - Math.abs(ty + UNIT_SIZE)) * (0 - Math.abs(ty + UNIT_SIZE)));
                            // A neighbouring corner can lie just beyond radius2, and Math.abs
                            // keeps the root argument non-negative so sqrt does not return NaN.
                            // tz1 belongs to corner (x+1, y+1), tz2 to (x+1, y) and tz3 to (x,
                            // y+1), counted in cell steps.
                            tz1 = Math.sqrt(Math.abs(radius - ztemp * ztemp));
                            ztemp = Math.sqrt((0 - Math.abs(tx + UNIT_SIZE)) * (0 - Math.abs(tx + UNIT_SIZE)) + (0 - Math.abs(ty)) * (0 - Math.abs(ty)));
                            tz2 = Math.sqrt(Math.abs(radius - ztemp * ztemp));
                            ztemp = Math.sqrt((0 - Math.abs(tx)) * (0 - Math.abs(tx)) + (0 - Math.abs(ty + UNIT_SIZE)) * (0 - Math.abs(ty + UNIT_SIZE)));
                            tz3 = Math.sqrt(Math.abs(radius - ztemp * ztemp));
                        }

                    }
                    // The cell is written as (x+1,y+1), (x+1,y), (x,y) and then (x,y), (x,y+1),
                    // (x+1,y+1), each z being zAdd plus that corner's height. generateTexCoor
                    // emits its coordinates in the same order, so a change here needs the same
                    // change there.
                    float v = (float) (tx + UNIT_SIZE);
                    this.vertices[count++] = v;//x3
                    v = (float) (ty + UNIT_SIZE);
                    this.vertices[count++] = v;//y3
                    v = (float) (zAdd + tz1);
                    this.vertices[count++] = v;//z3

                    v = (float) (tx + UNIT_SIZE);
                    this.vertices[count++] = v;//x2
                    v = (float) (ty);
                    this.vertices[count++] = v;//y2
                    v = (float) (zAdd + tz2);
                    this.vertices[count++] = v;//z2

                    v = (float) (tx);
                    this.vertices[count++] = v;//x1
                    v = (float) (ty);
                    this.vertices[count++] = v;//y1
                    v = (float) (zAdd + tz0);
                    this.vertices[count++] = v;//z1

                    v = (float) (tx);
                    this.vertices[count++] = v;//x1
                    v = (float) (ty);
                    this.vertices[count++] = v;//y1
                    v = (float) (zAdd + tz0);
                    this.vertices[count++] = v;//z1

                    v = (float) (tx);
                    this.vertices[count++] = v;//x1
                    v = (float) (ty + UNIT_SIZE);
                    this.vertices[count++] = v;//y1
                    v = (float) (zAdd + tz3);
                    this.vertices[count++] = v;//z1

                    v = (float) (tx + UNIT_SIZE);
                    this.vertices[count++] = v;//x2
                    v = (float) (ty + UNIT_SIZE);
                    this.vertices[count++] = v;//y2
                    v = (float) (zAdd + tz1);
                    this.vertices[count++] = v;//z2
                }
            }
            // 创建顶点坐标数据缓冲
            //vertices.length*4是因为一个浮点数四个字节
            ByteBuffer vbb0 = ByteBuffer.allocateDirect(vertices.length * 4);
            vbb0.order(ByteOrder.nativeOrder());//设置字节顺序
            mVertexBuffer = vbb0.asFloatBuffer();//转换为Float型缓冲
            mVertexBuffer.put(vertices);//向缓冲区中放入顶点数据
            // After put the position sits at the end, so it is rewound to let
            // glVertexAttribPointer read from the first vertex.
            mVertexBuffer.position(0);//设置缓冲区起始位置
            // 特别提示：由于不同平台字节顺序不同数据单元不是字节的一定要经过ByteBuffer
            // 转换，关键是要通过ByteOrder设置nativeOrder()，否则有可能会出问题

            float[] mTexCoor = this.generateTexCoor(cols, rows);
            //创建顶点纹理坐标数据缓冲
            ByteBuffer tbb1 = ByteBuffer.allocateDirect(mTexCoor.length * 4);
            // Texture coordinates are built from the same cols and rows, which gives two floats
            // for each of the vCount vertices.
            tbb1.order(ByteOrder.nativeOrder());
            mTexCoorBuffer = tbb1.asFloatBuffer();
            mTexCoorBuffer.put(mTexCoor);
            mTexCoorBuffer.position(0);

        } else if (mount == 103) {
            // Mount 103 lays the grid flat at z 9 and keeps the sphere heights in hAdd, so
            // adjustVertexData can blend between flat and curled.
            int count = 0;
            int hIndex = 0;
            // Cells are about 18.963/88 ≈ 0.2155 wide and 10.667/50 ≈ 0.2133 tall, so the grid
            // spans about ±9.48 by ±5.33.
            double wallOffX = 18.962963104248047 / (float) cols;
            double wallOffY = 10.666666984558105 / (float) rows;
            // 进行球体顶点数据的计算
            radius2 = cols * wallOffX * 0.6000000238418579;
            radius = radius2 * radius2;
            mDiamSize = diamSize;

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    // The heights are reset to 0 for every cell.
                    double tz0 = 0.0, tz1 = 0.0, tz2 = 0.0, tz3 = 0.0;
                    double tx = -wallOffX * cols / 2 + j * wallOffX;
                    double ty = -wallOffY * rows / 2 + i * wallOffY;
                    double ztemp = Math.sqrt((0 - Math.abs(tx)) * (0 - Math.abs(tx)) + (0 - Math.abs(ty)) * (0 - Math.abs(ty)));
                    if (ztemp <= radius2) {
                        double tempz = Math.sqrt(radius - ztemp * ztemp);
                        tz0 = tempz;
                        ztemp = Math.sqrt((0 - Math.abs(tx + wallOffX)) * (0 - Math.abs(tx + wallOffX)) + (0 - Math.abs(ty + wallOffY)) * (0 - Math.abs(ty + wallOffY)));
                        tz1 = Math.sqrt(Math.abs(radius - ztemp * ztemp));
                        ztemp = Math.sqrt((0 - Math.abs(tx + wallOffX)) * (0 - Math.abs(tx + wallOffX)) + (0 - Math.abs(ty)) * (0 - Math.abs(ty)));
                        tz2 = Math.sqrt(Math.abs(radius - ztemp * ztemp));
                        ztemp = Math.sqrt((0 - Math.abs(tx)) * (0 - Math.abs(tx)) + (0 - Math.abs(ty + wallOffY)) * (0 - Math.abs(ty + wallOffY)));
                        tz3 = Math.sqrt(Math.abs(radius - ztemp * ztemp));
                    }

                    float v = (float) (tx + wallOffX);
                    this.vertices[count++] = v;//x3
                    v = (float) (ty + wallOffY);
                    this.vertices[count++] = v;//y3
                    // z is fixed at 9 here; the curved shape comes only from hAdd.
                    v = 9.0f;
                    this.vertices[count++] = v;//z3
                    // Each offset is the corner height minus 11, so 9 + offset equals that height
                    // minus 2. At the centre tz ≈ 11.38 gives about +0.38, and the farthest
                    // corner, tz ≈ 3.34, gives about -7.66; hAdd follows the same six-vertex order
                    // as vertices.
                    this.hAdd[hIndex++] = (float) (tz1 - 2 - 9);

                    v = (float) (tx + wallOffX);
                    this.vertices[count++] = v;//x2
                    v = (float) (ty);
                    this.vertices[count++] = v;//y2
                    v = 9.0f;
                    this.vertices[count++] = v;//z2
                    this.hAdd[hIndex++] = (float) (tz2 - 2 - 9);

                    v = (float) (tx);
                    this.vertices[count++] = v;//x1
                    v = (float) (ty);
                    this.vertices[count++] = v;//y1
                    v = 9.0f;
                    this.vertices[count++] = v;//z1
                    this.hAdd[hIndex++] = (float) (tz0 - 2 - 9);

                    v = (float) (tx);
                    this.vertices[count++] = v;//x1
                    v = (float) (ty);
                    this.vertices[count++] = v;//y1
                    v = 9.0f;
                    this.vertices[count++] = v;//z1
                    this.hAdd[hIndex++] = (float) (tz0 - 2 - 9);

                    v = (float) (tx);
                    this.vertices[count++] = v;//x1
                    v = (float) (ty + wallOffY);
                    this.vertices[count++] = v;//y1
                    v = 9.0f;
                    this.vertices[count++] = v;//z1
                    this.hAdd[hIndex++] = (float) (tz3 - 2 - 9);

                    v = (float) (tx + wallOffX);
                    this.vertices[count++] = v;//x2
                    v = (float) (ty + wallOffY);
                    this.vertices[count++] = v;//y2
                    v = 9.0f;
                    this.vertices[count++] = v;//z2
                    this.hAdd[hIndex++] = (float) (tz1 - 2 - 9);
                }
            }
            // 创建顶点坐标数据缓冲
            //vertices.length*4是因为一个浮点数四个字节
            ByteBuffer vbb0 = ByteBuffer.allocateDirect(vertices.length * 4);
            vbb0.order(ByteOrder.nativeOrder());//设置字节顺序
            mVertexBuffer = vbb0.asFloatBuffer();//转换为Float型缓冲
            mVertexBuffer.put(this.vertices);//向缓冲区中放入顶点数据
            mVertexBuffer.position(0);//设置缓冲区起始位置
            // 特别提示：由于不同平台字节顺序不同数据单元不是字节的一定要经过ByteBuffer
            // 转换，关键是要通过ByteOrder设置nativeOrder()，否则有可能会出问题

            float[] mTexCoor = this.generateTexCoor(cols, rows);
            //创建顶点纹理坐标数据缓冲
            ByteBuffer tbb1 = ByteBuffer.allocateDirect(mTexCoor.length * 4);
            tbb1.order(ByteOrder.nativeOrder());
            mTexCoorBuffer = tbb1.asFloatBuffer();
            mTexCoorBuffer.put(mTexCoor);
            mTexCoorBuffer.position(0);
        }
    }

    /**
     * Works from vertices without changing them, so repeated calls never pile offsets on top of
     * each other.
     */
    public void adjustVertexData(float diamSize, int angle) {

        // mDiamSize is 0 after an init with diamSize 0 or an unhandled mount, so the mesh is
        // rebuilt with this call's diamSize and angle; only this path uses angle or refreshes
        // zAdd.
        if (mDiamSize == 0) {
            initVertexData(diamSize, angle, mountMode);
        }
        mDiamSize = diamSize;

        if (mountMode == 100 || mountMode == 101) {
            int count = 0;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    // Java evaluates the left index before the right side, so each statement
                    // copies vertices[count] into adjustVertices[count] and then advances count by
                    // one; 18 statements cover one cell's six vertices.
                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++];
                    // The stored z already holds zAdd + height, so the copy holds height + 2·zAdd;
                    // with angle 30 that is height − 4.
                    this.adjustVertices[count] = this.vertices[count++] + zAdd;

                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++] + zAdd;

                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++] + zAdd;

                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++] + zAdd;

                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++] + zAdd;

                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++];
                    this.adjustVertices[count] = this.vertices[count++] + zAdd;
                }
            }
        } else if (mountMode == 103) {
            int count = 0;
            int hIndex = 0;
            // Float division: wallCount 10 gives 10/50·1.5 = 0.3, and wallCount 50 gives the full
            // 1.5.
            float hRate = (float) wallCount / wallHCount;
            hRate = hRate * 1.5f;
            // diamSize is compared with MinTriangleCz (-3) here: at or below it the mesh curls one
            // step further, above it the mesh uncurls.
            if (diamSize <= MinTriangleCz) {
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++];
                        // z = 9 + hAdd·hRate, so at hRate 1.5 the farthest corner drops to about 9
                        // − 11.5 = -2.5 and the centre rises to about 9.57.
                        this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;
                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;
                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;

                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;
                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;
                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++];
                        this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;
                    }
                }

                // hRate was taken before this step, so the first call from flat applies 0, and the
                // full 1.5 appears only on the call after wallCount reaches 50.
                if (wallCount < 50) {
                    wallCount++;
                }
            } else {
                // Uncurling applies the current hRate and then lowers wallCount, which steps back
                // through the same heights the curl used.
                if (wallCount > 0) {
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < cols; j++) {
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;

                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++] + this.hAdd[hIndex++] * hRate;
                        }
                    }

                    if (wallCount > 0) {
                        wallCount--;
                    }
                } else {
                    // Once wallCount is 0 the copy is flat, with every z left at 9.
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < cols; j++) {
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];

                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                            this.adjustVertices[count] = this.vertices[count++];
                        }
                    }
                }
            }
        }
        // 创建顶点坐标数据缓冲
        //adjustVertices.length*4是因为一个浮点数四个字节
        ByteBuffer vbb0 = ByteBuffer.allocateDirect(adjustVertices.length * 4);
        vbb0.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb0.asFloatBuffer();//转换为Float型缓冲
        mVertexBuffer.put(this.adjustVertices);//向缓冲区中放入顶点数据
        mVertexBuffer.position(0);//设置缓冲区起始位置
        // 特别提示：由于不同平台字节顺序不同数据单元不是字节的一定要经过ByteBuffer
        // 转换，关键是要通过ByteOrder设置nativeOrder()，否则有可能会出问题

        float[] mTexCoor = this.generateTexCoor(cols, rows);
        //创建顶点纹理坐标数据缓冲
        ByteBuffer tbb1 = ByteBuffer.allocateDirect(mTexCoor.length * 4);
        tbb1.order(ByteOrder.nativeOrder());
        mTexCoorBuffer = tbb1.asFloatBuffer();
        mTexCoorBuffer.put(mTexCoor);
        mTexCoorBuffer.position(0);
    }

    //自定义渲染函数
    public void drawSelf(int ytexId, int utexId, int vtexId, int mountMode, int height, int mViewMode, boolean isRec) {
        // The program is selected before any glUniform call because uniforms apply to the current
        // program; the push here is matched by the pop at the end.
        GLES20.glUseProgram(mProgram); //制定使用某套着色器程序id
        MatrixState.setInitStack();
        MatrixState.pushMatrix();

        // Any view mode other than 1 or 2 is treated as 1.
        if (mViewMode != 1 && mViewMode != 2) {
            mViewMode = 1;
        }
        // Frame height picks one of three bands: above 720, 481 to 720, and 480 or less. Smaller
        // frames get larger eye offsets; at xAngle 0, cy is 0 and cz is 0.8, 1.1 or about 1.3067.
        // The radius uniform is about 8.8 for mount 103, else 5.25 (5.245 in the lowest band).
        if (height > 720) {
            cy = (float) (0.147 * Math.sin(Math.toRadians(xAngle)));
            if (mountMode == 103) {
                GLES20.glUniform1f(muRadiusHandle, 8.799999f);
            } else {
                GLES20.glUniform1f(muRadiusHandle, 5.25f);
            }
            cz = (float) (0.8000000715255737 * Math.cos(Math.toRadians(xAngle)));
        } else if (height <= 720 && height > 480) {
            cy = (float) (0.185 * Math.sin(Math.toRadians(xAngle)));
            if (mountMode == 103) {
                GLES20.glUniform1f(muRadiusHandle, 8.799999f);
            } else {
                GLES20.glUniform1f(muRadiusHandle, 5.25f);
            }
            cz = (float) (1.100000023841858 * Math.cos(Math.toRadians(xAngle)));
        } else {
            cy = (float) (0.235 * Math.sin(Math.toRadians(xAngle)));
            if (mountMode == 103) {
                GLES20.glUniform1f(muRadiusHandle, 8.799999f);
            } else {
                GLES20.glUniform1f(muRadiusHandle, 5.245f);
            }
            cz = (float) (1.3066667318344116 * Math.cos(Math.toRadians(xAngle)));
        }
        // The up vector tilts with xAngle: 0 gives (0, 1, 0) and 90 gives (0, 0, -1).
        upy = (float) (Math.cos(Math.toRadians(xAngle)));
        upz = -(float) (Math.sin(Math.toRadians(xAngle)));
        // For mount 101 the eye sits at (0, cy, cz) looking at the origin; in view mode 1 while
        // isRec is true it is three times as far along z.
        if (101 == mountMode) { //顶装

            if (mViewMode == 1 && isRec) {
                MatrixState.setCamera(0, cy, cz * 3, 0f, 0f, 0f, 0f, upy, upz);
            } else {
                MatrixState.setCamera(0, cy, cz, 0f, 0f, 0f, 0f, upy, upz);
            }

            // zAngle is added to a half turn about z, and a further half turn about y follows.
            MatrixState.rotate(zAngle + 180, 0f, 0f, 1f);
            MatrixState.rotate(180f, 0f, 1f, 0f);

            // The atan uniform is reset to 0 on every frame for mount 101.
            GLES20.glUniform1f(muAtanHandle, 0);
        } else if (100 == mountMode || 103 == mountMode) {
            double xrad = Math.toRadians(xAngle);
            double yRad = Math.toRadians(yAngle);

            float tempSin = (float) Math.sin(Math.toRadians(yAngle));
            upy = (float) (Math.cos(Math.toRadians(yAngle)));
            upz = -(float) (Math.sin(Math.toRadians(yAngle)));

            float xPosition = (float) (40 * Math.cos(xrad) * Math.sin(yRad));
            float yPosition = (float) (30 * Math.sin(xrad));
            float zPosition = (float) (Math.cos(xrad) * Math.cos(yRad));

            // For mounts 100 and 103 the eye sits on the z axis at TriangleCz plus a band offset,
            // looking toward (0, 0, -5.2) with up (0, 1, 0). View mode 2 with mount 103 moves it
            // 1.6 to 2 units further toward negative z.
            if (mViewMode == 2 && 103 == mountMode) {
                //壁装时该视图模式下相机位置另行设置
                if (height > 720) {
                    MatrixState.setCamera(0, 0, TriangleCz - 2, 0, 0, -5.2f, 0, 1f, 0);
                } else if (height <= 720 && height > 480) {
                    MatrixState.setCamera(0, 0, TriangleCz - 1.8f, 0, 0, -5.2f, 0, 1f, 0);
                } else {
                    MatrixState.setCamera(0, 0, TriangleCz - 1.6f, 0, 0, -5.2f, 0, 1f, 0);
                }
            } else {
                if (height > 720) {
                    MatrixState.setCamera(0, 0, TriangleCz, 0, 0, -5.2f, 0, 1f, 0);
                } else if (height <= 720 && height > 480) {
                    MatrixState.setCamera(0, 0, TriangleCz + 0.2f, 0, 0, -5.2f, 0, 1f, 0);
                } else {
                    MatrixState.setCamera(0, 0, TriangleCz + 0.4f, 0, 0, -5.2f, 0, 1f, 0);
                }
            }

            // The atan uniform is written only while TriangleCz sits at its maximum; otherwise it
            // keeps whatever value the program last received.
            if (MaxTriangleCz == TriangleCz) {
                if (103 == mountMode) {
                    GLES20.glUniform1f(muAtanHandle, -0f);
                } else {
                    GLES20.glUniform1f(muAtanHandle, 0.8f);
                }
            }

            // The mesh turns by 180 − yAngle/2 about y, then by −xAngle about x, then by a half
            // turn about z; yAngle 60 gives 150 degrees about y.
            MatrixState.rotate(180 - yAngle / 2, 0f, 1f, 0f);
            MatrixState.rotate(-xAngle, 1, 0, 0);
            MatrixState.rotate(180, 0, 0, 1);
        }

        //将最终变换矩阵传入shader程序 使用glUniformMatrix4fv初始化4x4矩阵
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
        //将变换矩阵传入shader程序
        GLES20.glUniformMatrix4fv(muMMatrixHandle, 1, false, MatrixState.getMMatrix(), 0);
        //为画笔指定顶点位置数据
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        //为画笔指定顶点纹理坐标数据
        GLES20.glVertexAttribPointer(maTexCoorHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoorBuffer);
        //允许顶点位置数据数组
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        // Both arrays must be enabled, and the pointers set above read the buffers last built by
        // initVertexData or adjustVertexData.
        GLES20.glEnableVertexAttribArray(maTexCoorHandle);

        // The three texture ids go to units 0, 1 and 2, and each sampler is set to its unit index,
        // so the ids must arrive in the order the handles expect.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ytexId);
        GLES20.glUniform1i(mYHandle, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, utexId);
        GLES20.glUniform1i(mUHandle, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vtexId);
        GLES20.glUniform1i(mVHandle, 2);

        // Draws vCount vertices as separate triangles, two per cell; this matches the buffer
        // lengths only while cols and rows are unchanged since the last build.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vCount); //TRIANGLES

        // Pops the stack pushed at the start, so the next draw begins from the same matrix state.
        MatrixState.popMatrix();
    }


    //初始化纹理坐标
    public float[] generateTexCoor(int bw, int bh) {
        // s runs along the columns and t along the rows, each cell covering 1/bw by 1/bh. For bw
        // 50, cell j 3, i 2 starts at s 0.06, t 0.04.
        int _w = bw;
        int _h = bh;

        // Twelve floats per cell, that is two for each of the six vertices, in the same order as
        // the corners in initVertexData.
        float[] result = new float[_w * _h * 6 * 2];
        float sizew = 1.0f / bw;//列数
        float sizeh = 1.0f / bh;//行数
        int c = 0;
        for (int i = 0; i < _h; i++) {
            for (int j = 0; j < _w; j++) {
                //每行列一半矩形，可以分割为两个三角形，所以一共有六个顶点，12个纹理坐标（两个为一组，即纹理的坐标值）
                float s = j * sizew;
                float t = i * sizeh;
                result[c++] = s + sizew;
                result[c++] = t + sizeh;

                result[c++] = s + sizew;
                result[c++] = t;

                result[c++] = s;
                result[c++] = t;

                result[c++] = s;
                result[c++] = t;

                result[c++] = s;
                result[c++] = t + sizeh;

                result[c++] = s + sizew;
                result[c++] = t + sizeh;
            }
        }

        return result;
    }
}
