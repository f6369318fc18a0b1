/*
 * Grid view that lets the user long-press an item, drag a translucent snapshot of it in a separate
 * window, and slide the other items aside with animations. Each ACTION_DOWN in
 * onInterceptTouchEvent records auto-scroll bounds and installs a long-click handler; when that
 * fires it hides the pressed child, snapshots it and calls startDrag. onTouchEvent then moves the
 * floating image, calls reorderItems unless an animation is running, and scrolls when the finger
 * is near the top or bottom. reorderItems slides every item between the origin and the target by
 * one cell, and when the last animation ends it reports the move through DragListener and makes
 * the target the new origin. Release or cancel removes the image and notifies the listener;
 * setConfigure must run before any drag because the image position uses the screen density.
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public class DragDropGridView extends GridView {
    // 第一次按下手指时的位置
    private int firstTouchPosition;
    // 这是拖动时，手指滑动时的判断位置
    private int lastPosition;
    // 拖动开始时的位置
    private int originPosition;
    // 拖动的View的位置
    private int dragPosition;
    // 松开手指时，要放到的位置
    private int dropPosition;
    // 当时换位置的时候的位置，主要是为了动画用
    private int nextPosition;
    // 记录当前的点击的时候的坐标位置
    private int lastTouchX;
    /**
     * Coordinates of the down event that started the drag; moveDragView measures finger travel
     * from them.
     */
    private int lastTouchY;
    // 这是拖动的ImageView,也是拖动时那个图片
    private ImageView dragImageView = null;
    // 只是记录拖动的View
    private ViewGroup dragItemView = null;
    // 这是拖动ImageView时，要传递的参数
    private WindowManager.LayoutParams windowParams = null;
    // 窗口管理器，用这个来操作窗口
    private WindowManager windowManager = null;
    // 这个是要拖动的View在窗口中的横坐标
    private int dragItemLeft = 0;
    // 这个是要拖动的View在窗口中的纵坐标
    private int dragItemTop = 0;
    // 第一次移动时相对按下位置的X偏移
    private int xOffset;
    // 第一次移动时相对按下位置的Y偏移
    private int yOffset;
    // 拖动的View宽度的一半
    private int halfItemWidth;
    // 这个GridView中一共有多少列
    private int columnCount = 2;
    // 这个GridView中一共有多少行
    private int rowCount;
    // 这个GridView中一共有多少个项
    private int itemCount;
    // 一行中除过列后剩余的个项，这个过后要移到一行去
    private int remainderCount;
    // 是否在动画中
    private boolean animating;
    // 触发自动滚动的上下边界
    private int upperScrollBound;
    /**
     * Auto-scroll thresholds in view coordinates: a move above upperScrollBound scrolls up and a
     * move below lowerScrollBound scrolls down. setScrollBounds sets them on each down and
     * updateScrollBounds resets them to the thirds of the view.
     */
    private int lowerScrollBound;
    // 整个GridView在窗口中的高度
    private int viewHeight;
    // 是否可以拖动的Flag
    private boolean dragEnabled;
    // 拖动事件的监听
    private DragListener dragListener = null;
    // 长按标志
    boolean longPressEnabled = false;
    // 系统的最小滑动距离
    private final int touchSlop;
    /**
     * String form of the final animation in the current reorder batch; onAnimationEnd compares
     * against it so the listener fires once per batch.
     */
    private String lastAnimationKey;
    /**
     * Set by whichever runs first, the long-press setup or the first ACTION_MOVE; both blocks are
     * skipped while it is true, and nothing in this class clears it.
     */
    private boolean offsetsInitialized = false;

    /**
     * Screen size and density read from the activity's default display; startDrag and moveDragView
     * scale their vertical window offset by the density.
     */
    public class DisplayInfo {
        public int screenHeight = 0;
        public int screenWidth = 0;
        public float density = 0.0f;

        public DisplayInfo(Activity activity) {
            //根据不同的设备初始化像素密度值
            refreshMetrics(activity);
        }

        /**
         * Queries the display only while some field is still zero, so after one successful read
         * later calls keep the stored values even if the screen size changes.
         */
        public void refreshMetrics(Activity activity) {
            //根据不同的设备初始化像素密度值
            if ((density == 0.0f || screenWidth == 0 || screenHeight == 0)) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                density = displayMetrics.density;//各机型对应的密度
                screenHeight = displayMetrics.heightPixels;
                screenWidth = displayMetrics.widthPixels;
            }
        }
    }

    /**
     * Null until setConfigure runs; startDrag and moveDragView dereference it, so setConfigure
     * must be called before the first drag.
     */
    private DisplayInfo displayInfo = null;

    /**
     * 拖动监听接口
     */
    public interface DragListener {
        /**
         * Called from removeDragView each time a floating image is taken down: on release or
         * cancel, and also when startDrag replaces a leftover image.
         */
        void onDragCancelled();

        /**
         * Receives adapter positions once per reorder batch, after its last slide animation ends.
         */
        void onItemMoved(int oldPos, int newPos);

        /**
         * Receives false when a drag starts (notifyDragPrepared) and true when the finger is
         * lifted or the gesture is cancelled (finishDrag).
         */
        void onDragStateChanged(boolean bEditable);
    }

    /**
     * Dragging is on by default; touchSlop is the platform's scaled slop, used to widen the
     * auto-scroll dead zone around the touch-down point.
     */
    public DragDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        dragEnabled = true;
    }

    public void setLongFlag(boolean b) {
        longPressEnabled = b;
    }

    /**
     * Must run before a drag starts, because the drag window offsets are scaled by the density
     * captured here.
     */
    public void setConfigure(Activity activity) {
        displayInfo = new DisplayInfo(activity);
    }

    /**
     * Checked only on ACTION_DOWN, so turning it off does not stop a drag already in progress.
     */
    public void setDragEnable(boolean isDragEnable) {
        dragEnabled = isDragEnable;
    }

    public void setDragDropListener(DragListener li) {
        dragListener = li;
    }

    /**
     * Called for each down event while dragging is enabled: it registers a long-click handler that
     * starts the drag, then lets GridView decide interception as usual.
     */
    public boolean interceptLongPress(final MotionEvent event) {
        // A new listener replaces the previous one on every down; it reads its x and y from the
        // event passed to this call.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int intX = (int) event.getX();
                int intY = (int) event.getY();
                // 把点击的位置都记录下来，说不准一会就可以用呢
                lastTouchX = intX;
                lastTouchY = intY;
                // 第一次点击的位置也记录下来了
                originPosition = dropPosition = dragPosition = position;
                // 如果是点到了边边角角
                if (dragPosition == AdapterView.INVALID_POSITION) {

                }
                // 这是点到的那一项
                ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());

                // Item width and row counts are computed on the first long press only. Example
                // with 2 columns and 5 items: 5 / 2 = 2 rows with remainder 1, so rowCount becomes
                // 3.
                if (!offsetsInitialized) {
                    // 这一项宽度的一半
                    halfItemWidth = item.getWidth() / 2;
                    itemCount = getCount();
                    //计算出有多少行
                    rowCount = itemCount / columnCount;
                    //计算出最后一行有多少项
                    remainderCount = itemCount % columnCount;
                    // 判断行数是不是对着列数求了，最后一行再不满也是一行啊
                    if (remainderCount == 0) {
                        // 如果刚刚好，就是这么多啦
                    } else {
                        // 如果不是刚刚好，那就要算余数了，再占一行咯
                        rowCount += 1;
                    }
                    offsetsInitialized = true;
                }

                // 一会拖动，原来的要消失掉
                dragItemView = item;
                // Stored at drag start; moveDragView adds finger travel to these fixed values.
                dragItemLeft = dragItemView.getLeft();
                dragItemTop = dragItemView.getTop();

                // 重新生成这一项的绘图缓存
                item.destroyDrawingCache();
                // Destroying and then re-enabling the cache makes getDrawingCache build a fresh
                // snapshot of the item; background colour 0 gives the snapshot no solid
                // background.
                item.setDrawingCacheEnabled(true);
                item.setDrawingCacheBackgroundColor(0);

                // 这是在这一项上建了一个缓存
                Bitmap bmp = Bitmap.createBitmap(item.getDrawingCache(true));
                // Drops 8 pixels from the left and top edges of the snapshot; startDrag and
                // moveDragView add the same 8 to the window x to offset the crop horizontally.
                Bitmap bitmap = Bitmap.createBitmap(bmp, 8, 8, bmp.getWidth() - 8, bmp.getHeight() - 8);
                // 创建跟随手指的拖动图片
                startDrag(bitmap, intX, intY);

                notifyDragPrepared();

                // The real child is hidden so that only the floating copy is seen.
                item.setVisibility(View.INVISIBLE);

                // Cleared so the first ACTION_MOVE of this drag may reorder items.
                animating = false;

                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        return super.onInterceptTouchEvent(event);
    }


    /**
     * Example with height 900, slop 24 and a down at y=100: upper = min(76, 300) = 76 and lower =
     * max(124, 600) = 600, so a drag that starts near an edge must move past the slop before that
     * edge scrolls.
     */
    private void setScrollBounds(int y) {
        viewHeight = getHeight();
        upperScrollBound = Math.min(y - touchSlop, viewHeight / 3);
        lowerScrollBound = Math.max(y + touchSlop, viewHeight * 2 / 3);
    }

    /**
     * Once the finger is below the top third, the upper bound returns to viewHeight/3; once it is
     * at or above two thirds, the lower bound returns to 2*viewHeight/3. Within a gesture the
     * bounds do not move back toward the touch point.
     */
    private void updateScrollBounds(int y) {
        if (y > viewHeight / 3) {
            upperScrollBound = viewHeight / 3;
        }
        if (y <= viewHeight * 2 / 3) {
            lowerScrollBound = viewHeight * 2 / 3;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        // The scroll bounds for this gesture are recorded before the long-press handler is
        // installed.
        if (dragEnabled && ev.getAction() == MotionEvent.ACTION_DOWN) {// 允许拖动，按下的动作
            setScrollBounds((int) ev.getY());
            intercept = interceptLongPress(ev);
        } else { // 直接走正常的流程就行
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Scroll step in pixels for this move: positive scrolls down, negative up, 0 none.
        int scrollY = 1;
        // Only drag gestures are handled here; every event still reaches GridView's own handling
        // at the end.
        if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
            // 当前触摸的位置（x,y）
            int intX = (int) ev.getX();
            int intY = (int) ev.getY();
            switch (ev.getAction()) {
                // Release and cancel both end the drag: removeDragView fires onDragCancelled
                // first, then finishDrag fires onDragStateChanged(true).
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 移除拖动的图片
                    removeDragView();

                    // 松开手指后，通知拖动结束
                    finishDrag(intX, intY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Runs only while offsetsInitialized is false; it records how far the finger
                    // had moved from the long-press point at the first move, which moveDragView
                    // subtracts.
                    if (!offsetsInitialized) {
                        xOffset = intX - lastTouchX;
                        yOffset = intY - lastTouchY;
                        offsetsInitialized = true;
                    }

                    moveDragView(intX, intY);
                    // 动画中的话，当然，就不换位置啦
                    if (!animating) {
                        // Skipped while a slide animation runs, so a new batch is not started on
                        // top of one in progress.
                        reorderItems(intX, intY);
                    }
                    updateScrollBounds(intY);
                    // Example with viewHeight 900 and lower bound 600: y between 600 and 750, that
                    // is (900 + 600) / 2, scrolls 4 pixels per step, and beyond 750 it scrolls 16.
                    if (intY > lowerScrollBound) {
                        // the user is dragging near the bottom of the
                        // view...scroll down
                        // If we're already at the bottom, don't scroll.
                        int lastVisiblePosition = getLastVisiblePosition();
                        if (lastVisiblePosition < (getCount() + columnCount - 1)) {
                            // The closer we get to the bottom, scroll faster.
                            if (intY > (viewHeight + lowerScrollBound) / 2) {
                                scrollY = 16;
                            } else {
                                scrollY = 4;
                            }
                        }
                    } else if (intY < upperScrollBound) {
                        // the user is dragging near the top of the view...
                        // scroll up.
                        // The closer we get to the top, scroll faster.
                        if (intY < upperScrollBound / 2) {
                            // With an upper bound of 300, y below 150 scrolls up 16 pixels per
                            // step, otherwise 4.
                            scrollY = -16;
                        } else {
                            scrollY = -4;
                        }
                        // If we're already at the top, don't scroll.
                        int firstVisiblePosition = getFirstVisiblePosition();
                        // At the top of the list, scrolling stops once the first row's top has
                        // reached the top padding.
                        if (firstVisiblePosition == 0) {
                            View firstView = getChildAt(0);
                            int top = firstView.getTop();
                            int padding = getPaddingTop();
                            if (top >= padding) {
                                scrollY = 0;
                            }
                        }
                    } else {
                        scrollY = 0;
                    }
                    Log.e("DragDropGridView", "scroll speed : " + scrollY);
                    if (scrollY != 0) {
                        // Asks for a 30 ms scroll of scrollY pixels; this can happen on each move
                        // event inside a scroll zone.
                        smoothScrollBy(scrollY, 30);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }


    private void startDrag(Bitmap bm, int x, int y) {
        // Any leftover floating image is removed first, which also fires onDragCancelled.
        removeDragView();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT; // 这个必须加，相当于建立一个以左上角（0，0）位置的坐标
        windowParams.x = dragItemView.getLeft() + 8;
        // The vertical offset adds 45 scaled by the screen density to the item's top; moveDragView
        // adds the same term so the image does not jump on the first move.
        windowParams.y = dragItemView.getTop() + (int) (45 * displayInfo.density);

        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 宽高参数设置
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.alpha = 0.8f; // 透明度
        windowParams.format = PixelFormat.TRANSLUCENT; // 背景设置为透明

        ImageView imageView = new ImageView(getContext()); // 要画得镜像View
        imageView.setImageBitmap(bm);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); // "window"
        // The image lives in its own window added through WindowManager, so it draws above the
        // grid and is moved with updateViewLayout rather than by layout.
        windowManager.addView(imageView, windowParams);
        dragImageView = imageView;
    }

    /**
     * Finds the cell under the finger and slides each item between the origin and that cell one
     * cell toward the gap. dragPosition is reset to originPosition on every call, so each batch
     * starts from the last committed position.
     */
    public void reorderItems(int x, int y) {
        // 先得到这点所在的项的位置
        int tempPosition = pointToPosition(x, y);
        // 计算与前一次位置的距离
        int distanceX = (lastPosition == AdapterView.INVALID_POSITION) ? y - lastTouchY : y
                - lastPosition - halfItemWidth;
        int distanceY = (firstTouchPosition == AdapterView.INVALID_POSITION) ? y - lastTouchY : y
                - firstTouchPosition - halfItemWidth;

        // A point outside any cell, or over the dragged item's own cell, keeps the previous drop
        // target.
        if (tempPosition != AdapterView.INVALID_POSITION && tempPosition != dragPosition) {
            dropPosition = tempPosition;
        }
        if (dragPosition != originPosition) {
            dragPosition = originPosition;
        }

        // 要折多少个才到释放位置啊，不要忘记了，还有按下的那一项不折呢
        int shift = dropPosition - dragPosition;
        if (dragPosition != originPosition && dragPosition == dropPosition) {
            shift = 0;
        }
        // Example with 2 columns, dragging from 1 to 4: shift = 3. Item 2 moves to the end of the
        // row above (x+1, y-1), item 3 moves left within its row (x-1), and item 4 moves up a row
        // to column 1 (x+1, y-1).
        if (shift != 0) {
            int abs = Math.abs(shift);
            // 开始移动
            for (int i = 0; i < abs; i++) {
                // 这就是要把item进行上移或者下滑的动画
                float toXValue, toYValue;

                if (shift > 0) {
                    // 这是下一个点击的item
                    nextPosition = dragPosition + 1;

                    // 第一种情况，下一个在同一行，那就是左移这一项
                    if (dragPosition / columnCount == nextPosition / columnCount) {
                        toXValue = -1;
                        toYValue = 0;
                    }
                    // 下一个根本就不是在同一行，那就上移一行并移至最后一项
                    else {
                        toXValue = columnCount - 1;
                        toYValue = -1;
                    }
                } else {
                    // 这是下一个点击的item
                    nextPosition = dragPosition - 1;

                    // 第一种情况，下一个在同一行，那就是右移这一项
                    if (dragPosition / columnCount == nextPosition / columnCount) {
                        toXValue = 1;
                        toYValue = 0;
                    }
                    // 下一个根本就不是在同一行，那就下移一行并移至第一项
                    else {
                        // Moving backward across a row boundary, the item goes from the last
                        // column down one row to column 0, which is -(columnCount-1) cells in x.
                        toXValue = -(columnCount - 1);
                        toYValue = 1;
                    }
                }

                Log.e("DragDropGridView", "get child at : " + nextPosition + " getFirstVisiblePosition : " + getFirstVisiblePosition());
                // 进行动画的操作
                final ViewGroup moveView = (ViewGroup) getChildAt(nextPosition
                        - getFirstVisiblePosition());
                // Items scrolled off screen have no child view, so only visible ones animate, but
                // dragPosition still advances on every step.
                Animation animation = createMoveAnimation(toXValue, toYValue);
                // 可见项都做动画
                if (moveView != null) {
                    moveView.startAnimation(animation);
                }
                // 交换下前一项与后一项
                dragPosition = nextPosition;

                // The step that reaches the drop target owns the batch's final animation; its
                // string form is kept to recognise it when it ends.
                if (dragPosition == dropPosition) {
                    lastAnimationKey = animation.toString();
                }
                //只在最后一个动画结束时处理，避免一次性加入多个动画时重复通知
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        // Blocks further reordering from the first animation start until the
                        // batch's last animation ends.
                        animating = true;
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // Only the batch's last animation reports the move and commits
                        // dropPosition as the new origin.
                        if (animation.toString().equalsIgnoreCase(lastAnimationKey)) {
                            // 这个在动画结束后，把第一次选择的那一项变成现在这一项
                            if (dragListener != null) {
                                dragListener.onItemMoved(originPosition, dropPosition);
                            }
                            originPosition = dropPosition;
                            animating = false;
                        }
                    }
                });
            }
        }

    }

    /**
     * Signals the end of the drag; x and y are not used.
     */
    private void finishDrag(int x, int y) {
        if (dragListener != null) {
            dragListener.onDragStateChanged(true);
        }
    }

    /**
     * Example: a down at x=100 over an item whose left is 50, with xOffset 0; at x=130 the window
     * x becomes 130 - 100 - 0 + 50 + 8 = 88, which is 30 pixels right of where startDrag put it.
     */
    private void moveDragView(int x, int y) {
        if (dragImageView != null) {
            // 设置透明度
            windowParams.alpha = 0.8f;
            Log.e("DragDropGridView", "onDrag x : " + x + " mLastX: " + lastTouchX + " xtox : " + xOffset + " dragItemView.getLeft() : " + dragItemView.getLeft());
            windowParams.x = x - lastTouchX - xOffset + dragItemLeft + 8;
            Log.e("DragDropGridView", "onDrag y : " + y + " mLastY: " + lastTouchY + " ytoy : " + yOffset + " dragItemView.getTop() : " + dragItemView.getLeft());
            windowParams.y = y - lastTouchY - yOffset + dragItemTop + (int) (45 * displayInfo.density);
            windowManager.updateViewLayout(dragImageView, windowParams); // 更新dragImageView的位置

        }
    }


    private void removeDragView() {
        // Does nothing when no image is shown, so the listener is called only when an image is
        // actually removed.
        if (dragImageView != null) {
            // 不管你透明不透明，反正不要了
            windowManager.removeView(dragImageView);
            dragImageView = null;
            if (dragListener != null) {
                dragListener.onDragCancelled();
            }
        }
    }

    // 通知拖动开始
    private void notifyDragPrepared() {
        if (dragListener != null) {
            dragListener.onDragStateChanged(false);
        }
    }


    /**
     * 创建一个相对自身移动的动画
     */
    public Animation createMoveAnimation(float xValue, float yValue) {
        // RELATIVE_TO_SELF makes the x and y values multiples of the moved view's own width and
        // height, so 1 means one cell; fillAfter keeps the view drawn at the end point after the
        // 300 ms run.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, xValue,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, yValue);
        // 动画结束后停在结束位置
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
    }
}
