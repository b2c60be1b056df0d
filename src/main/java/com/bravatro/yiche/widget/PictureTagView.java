/*
 * A tappable photo label: a text box with a pulsing circle on one side, placed in a RelativeLayout
 * parent by its left and top margins. The four-argument constructor inflates the layout, shows the
 * point for the given direction and fetches the input method service, in that order. Tapping the
 * visible point calls directionChange. That moves the point to the other side, shifts the view so
 * the new point sits at the tag's edge while staying on screen, and restarts the circle animation
 * there.
 */
package com.bravatro.yiche.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravatro.yiche.R;
import com.bravatro.yiche.tools.DensityUtil;
import com.bravatro.yiche.tools.ScreenUtil;

public class PictureTagView extends RelativeLayout implements TextView.OnEditorActionListener, View.OnClickListener {
    private static final int ViewWidth = 80;
    private static final int ViewHeight = 50;

    private View view;
    private TextView tv_content;
    private LinearLayout ll_left_point;
    private LinearLayout ll_right_point;
    private String share;
    private String type;
    private Direction direction;
    private Context context;
    private View v_left_circle;
    private View v_right_circle;
    private InputMethodManager imm;
    public static final float MAX_WIDTH = 220;
    /**
     * MIN_WIDTH is in dp and is turned into pixels before it is applied as the text's minimum
     * width.
     */
    public static final float MIN_WIDTH = 120;
    public static final float MARGIN_WIDTH = 10;


    /**
     * Creates only the empty container, so with no layout inflated the child views stay null.
     */
    public PictureTagView(Context context) {
        super(context);
    }

    /**
     * The field assignments must come first, because initViews reads context, direction, share and
     * type.
     */
    public PictureTagView(Context context, Direction direction, String share, String type) {
        super(context);
        this.context = context;
        this.direction = direction;
        this.share = share;
        this.type = type;
        initViews();
        init();
        initEvents();
    }

    public TextView getContentTextView(){
        return tv_content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the left point flips the tag to face right and records 2, and a tap on the
            // right point flips it left and records 1.
            case R.id.ll_left_point:
                setToWhere(2);
                directionChange(Direction.Right);
                break;
            case R.id.ll_right_point:
                setToWhere(1);
                directionChange(Direction.Left);
                break;
        }
    }

    public void addText(String text){};
    public void setToWhere(int toWhere){
        this.toWhere = toWhere;
    }
    public void addBrandId(String id){}
    /**
     * Only stores the value, and unlike directionChange it does not update the points, the
     * animation or the position.
     */
    public void setDirection(Direction direction){
        this.direction = direction;
    }

    /**
     * 方向枚举
     */
    public enum Direction {
        Left, Right, Measure
    }


    /**
     * 接受输入，返回是否消耗掉该事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return true;
    }


    protected void initViews() {
        // Inflated with attachToRoot true, so the returned view is this layout itself and the
        // lookups below search its children.
        view = LayoutInflater.from(context).inflate(R.layout.view_label, this, true);
        ll_left_point = view.findViewById(R.id.ll_left_point);
        ll_right_point = view.findViewById(R.id.ll_right_point);
        v_left_circle = view.findViewById(R.id.v_left_circle);
        v_right_circle = view.findViewById(R.id.v_right_circle);
        tv_content = view.findViewById(R.id.tv_content);


        tv_content.setMinWidth(DensityUtil.INSTANCE.dip2px(context, MIN_WIDTH));
        tv_content.setText(share);

        ll_left_point.setOnClickListener(this);
        ll_right_point.setOnClickListener(this);

        // With Measure or a null direction neither branch runs, so both points keep their layout
        // visibility and no circle animates.
        if ((Direction.Left).equals(direction)) {

            ll_left_point.setVisibility(View.VISIBLE);
            ll_right_point.setVisibility(View.GONE);
            if ("SITE".equals(type)) {
            }
            Animation circleAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_circle);
            v_left_circle.startAnimation(circleAnimation);
            v_right_circle.clearAnimation();
        } else if ((Direction.Right).equals(direction)) {
            ll_right_point.setVisibility(View.VISIBLE);
            ll_left_point.setVisibility(View.GONE);
            if ("SITE".equals(type)) {
            }
            Animation circleAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_circle);
            v_right_circle.startAnimation(circleAnimation);
            v_left_circle.clearAnimation();
        }
    }

    protected void init() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void initEvents() {
    }

    public void setTextContentMaxWidth(int maxWidth){
        // The width is in pixels, as TextView.setMaxWidth takes it.
        tv_content.setMaxWidth(maxWidth);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private boolean isMeasure;
    private int toWhere;

    public String getShare() {
        // Reads the current text of the content view rather than the share field, so edits made
        // through getContentTextView are included.
        return tv_content.getText().toString();
    }
    public String getBrandId() {
        return "";
    }

    public static int getViewWidth() {
        return ViewWidth;
    }

    public static int getViewHeight() {
        return ViewHeight;
    }

    public String getType() {
        return "";
    }

    public Direction getDirection() {
        return direction;
    }


    void moveView(int left, int top) {
        // Replaces the current layout params, so any earlier rules or margins are dropped and the
        // position is carried only by the two margins, in pixels from the parent's top left.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//这里的参数需要为你的布局的父窗体的布局方式

        params.leftMargin = left;
        params.topMargin = top;
        if (params.leftMargin >= 0 && (params.leftMargin + getWidth() > getWidth())) {
        }
        if (params.topMargin >= 0 && (params.topMargin + getHeight() > getHeight())) {
        }
        this.setLayoutParams(params);
    }


    public void directionChange(Direction direction) {

        this.direction = direction;
        // Element 0 of the screen size is taken as the width, which is used below to keep the tag
        // inside the right edge.
        int[] screenPix = ScreenUtil.INSTANCE.getScreenSize(context);
        int screenWidth = screenPix[0];
        switch (direction) {
            case Left:
                ll_left_point.setVisibility(View.VISIBLE);
                ll_right_point.setVisibility(View.GONE);
                if ("SITE".equals(type)) {
                }
                // True when the tag, moved to start at its right point, would reach past the
                // screen's right edge; it is then pinned to that edge. With screenWidth 1080, x 400
                // and width 300, the else branch moves the left margin to 400 + 300 - circle width.
                if (getX() + getWidth() - v_left_circle.getWidth() + getWidth() > screenWidth) {
                    moveView(screenWidth - getWidth(), (int) getY());
                } else {
                    moveView((int) (getX() + getWidth() - v_left_circle.getWidth()), (int) getY());
                }

                Animation circleAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_circle);
                v_left_circle.startAnimation(circleAnimation);
                v_right_circle.clearAnimation();
                break;
            case Right:
                ll_right_point.setVisibility(View.VISIBLE);
                ll_left_point.setVisibility(View.GONE);
                if ("SITE".equals(type)) {
                }

                // True when the tag is wider than its distance from the parent's left, so shifting
                // it left by its full width would pass that edge. The tag is then pinned at 0 and
                // its text is narrowed to fit. With x 200, width 300 and text width 220, the
                // non-text part is 80 and the text's max width becomes 120.
                if (getWidth() > getX()) {
                    int needMaxWidth = (int) (getX() - (getWidth() - tv_content.getWidth()));
                    setTextContentMaxWidth(needMaxWidth);
                    moveView(0, (int) getY());
                } else {
                    // The tag moves left by its own width, so that it ends where it began.
                    moveView((int) (getX() - getWidth()), (int) getY());
                }
                Animation circleAnimationRight = AnimationUtils.loadAnimation(context, R.anim.anim_circle);
                v_right_circle.startAnimation(circleAnimationRight);
                v_left_circle.clearAnimation();
                break;


        }
    }
}
