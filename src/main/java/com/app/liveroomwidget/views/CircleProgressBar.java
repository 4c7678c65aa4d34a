/*
 * Draws a ring split at the top into two arcs: a gradient arc sweeping clockwise through progress
 * degrees, and the remaining arc in normalColor. Styleable attributes override the field defaults
 * before the paints are built. onMeasure fits a square arc rectangle inside the view, and
 * updateProgress posts a redraw.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.app.liveroomwidget.R;

public class CircleProgressBar extends View{
	
	private int strokeWidth = 5;	    	// 画笔所画圆弧的宽度
	private int viewWidth, viewHeight;		//控件的宽、高
	private int progress;					//进度对应的圆弧角度
	
	private int normalColor = Color.parseColor("#A5A5A5");				// 画笔的默认颜色
	private int progressColor = Color.parseColor("#FA9025");				// 画笔所画圆弧的颜色
	private int textColor = normalColor;				// 字体的颜色
	private float textSize = 20;				// 字体的大小
	private String text = "100%";
	
	private Paint arcPaint = null;				//画笔
	private Paint textPaint = null;				//画笔
    private Paint.Style paintStyle = Paint.Style.STROKE;		//画笔的风格
   
    private RectF arcRect;						// 圆弧绘制区域
    private int[] gradientColors={0xFFFFF3A5,0xFFFF6B22};
	
	Paint.FontMetrics fontMetrics = null;		// 字体属性            
	
	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
 
    	textSize = ta.getDimension(R.styleable.CircleProgressBar_text_size, textSize);
    	textColor = ta.getColor(R.styleable.CircleProgressBar_text_color, textColor);
    	text = ta.getString(R.styleable.CircleProgressBar_text) == null ? text : ta.getString(R.styleable.CircleProgressBar_text);
    	strokeWidth = ta.getInteger(R.styleable.CircleProgressBar_stroke_width, strokeWidth);
    	normalColor = ta.getColor(R.styleable.CircleProgressBar_normal_color, normalColor);
    	progressColor = ta.getColor(R.styleable.CircleProgressBar_progress_color, progressColor);
    	// Setting progress_color replaces the default two-stop gradient with a solid gradient in
    	// that color.
    	if (ta.hasValue(R.styleable.CircleProgressBar_progress_color)) {
    		gradientColors = new int[]{progressColor, progressColor};
    	}
    	int styleNum = ta.getInt(R.styleable.CircleProgressBar_progress_style, 0);
    	// Style 0 draws outlined arcs. Any other value fills them, and onDraw then closes each arc
    	// to the centre as a wedge.
    	paintStyle = (styleNum == 0) ? Paint.Style.STROKE : Paint.Style.FILL;
    	
		// The TypedArray is recycled once it has been read, before the paints are created from the
		// final values.
		ta.recycle();
		
		initPaints();
	}
	
	// 设置进度
	public void setProgress(int progress){
    	// Only stores the value; nothing is redrawn until the next draw pass, unlike
    	// updateProgress.
    	this.progress = progress;
    }
    
	//初始化画笔
    private void initPaints(){
    	arcPaint = new Paint();
        arcPaint.setColor(normalColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(paintStyle);
        arcPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
    }
	 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);		//获取view高度
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);			//获取view宽度
		
		// 得到圆弧的大小
		if(viewHeight > viewWidth){
			// A tall view uses its width as the side and is centred vertically. For example, width
			// 200, height 300 and stroke 5 give (5, 55, 195, 245), a 190 by 190 square.
			arcRect = new RectF(
				strokeWidth,
				(viewHeight / 2) - (viewWidth / 2) + strokeWidth,
				viewWidth - strokeWidth,
				(viewHeight / 2) + (viewWidth / 2) - strokeWidth
			);
		}
		else if(viewWidth > viewHeight){
			arcRect = new RectF(
				(viewWidth / 2) - (viewHeight / 2) + strokeWidth,
				strokeWidth,
				(viewWidth / 2) + (viewHeight / 2) - strokeWidth,
				viewHeight - strokeWidth
			);
		}
		else{
			// A square view insets the stroke width on every edge.
			arcRect = new RectF(
				strokeWidth,
				strokeWidth,
				viewWidth - strokeWidth,
				viewHeight - strokeWidth
			);
		}
		// The measured size is left to View's default; only the arc rectangle is derived here.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//设置剩余进度的颜色
		arcPaint.setColor(normalColor);    // 设置圆弧的未画过的部分颜色
		// The shader is cleared so the remainder shows plain normalColor, because a shader set on
		// the paint replaces its color.
		arcPaint.setShader(null);
		// At 360 or more nothing remains. 270 is twelve o'clock, so progress 90 leaves a
		// 270-degree remainder starting at three o'clock.
		if(progress<360) {
			canvas.drawArc(arcRect, 270 + progress, 360 - progress, (paintStyle == Paint.Style.FILL), arcPaint);    // 绘制剩余圆弧
		}
		//设置已经滑过的进度颜色
		arcPaint.setColor(progressColor);    // 设置圆弧的颜色
        // The gradient runs top to bottom at the view's horizontal centre, so the progress arc
        // shades from the first color to the second.
        LinearGradient lg=new LinearGradient(this.viewWidth/2, 0, this.viewWidth/2, this.viewHeight, gradientColors, null, Shader.TileMode.CLAMP);
        arcPaint.setShader(lg);
		canvas.drawArc(arcRect, 270, progress, (paintStyle == Paint.Style.FILL), arcPaint);		// 绘制进度圆弧
	}
	
	public void updateProgress(int progress, String text) {
		this.progress = progress;
		// postInvalidate schedules the redraw and may be called off the UI thread.
		postInvalidate();
	}
}
