/*
 * Puts five touch keys over a FrameLayout and turns touches on them into KeyDownEvent and
 * KeyUpEvent status events on the AdManager context, carrying the key code as a decimal string.
 * The constructor only builds the keys and reads the screen height. KeyViewAdd sizes and attaches
 * them and fills mKeyList, KeyViewRemove detaches them, and isEnable stops either from running
 * twice. onTouchEvent hit-tests a pointer against each key's bounds in mKeyList, stores the
 * pointer id on the key it pressed and later releases that key by the same id. Every press or
 * release goes through KeyView.updateView, which resizes the key and dispatches the event on a new
 * thread.
 */
package com.adobe.air;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.ads.AdManager;

import java.util.ArrayList;
import java.util.List;

public class OnScreenKeys {
	/**
	 * Parent of every key. A key's getLeft, getTop, getRight and getBottom are relative to this
	 * layout, so onTouchEvent expects event coordinates in this layout's space.
	 */
	private FrameLayout mLayout;
	
	/**
	 * Context the key events are sent through; when it is null, updateView still resizes keys but
	 * sends nothing.
	 */
	protected AdManager ctx;
	
	/**
	 * Sent as decimal strings in the KeyDownEvent and KeyUpEvent status events.
	 */
	public static final class KEYValue {
		public static final  int KEYCODE_UP   = 38;
		public static final  int KEYCODE_DOWN = 40;
		public static final  int KEYCODE_LEFT = 37;
		public static final  int KEYCODE_RIGHT= 39;
		public static final  int KEYCODE_SPACE= 90;
	}

	/**
	 * One on-screen key. isClick picks the path updateView takes next, and point_Id ties the key
	 * to the finger that pressed it.
	 */
	public class KeyView extends FrameLayout {
		/**
		 * Written by setClick and read then cleared by updateView, so each armed press takes
		 * effect only once.
		 */
		private boolean isClick=false;
		public int mKeyCode=-1;
		public float touchpart_x;
		public float touchpart_y;
		/**
		 * -1 means no pointer holds this key.
		 */
		public int point_Id=-1;
		public int mKeyIcon=-1;
		
		/**
		 * The background comes from the resource id given here; it is the only place the icon is
		 * applied.
		 */
		public KeyView(Context act,int key_code,int key_icon) {
			super(act);
			mKeyCode=key_code;
			mKeyIcon=key_icon;
			this.setBackgroundResource(mKeyIcon);
		}
		/**
		 * A press grows the key by 4 px in each dimension and a release shrinks it by 4, so
		 * presses and releases must pair or the size drifts.
		 */
		public void updateView(){
			final String strkeyCode=String.valueOf(mKeyCode);
			final int Inflate_pixels=4;
			// True means a press: grow the key and send KeyDownEvent. False means a release:
			// shrink it and send KeyUpEvent.
			if (isClick) {
				// Needs the key to be attached by KeyViewAdd first. Before that, getLayoutParams
				// has no FrameLayout.LayoutParams to cast or resize.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this
						.getLayoutParams();
				layoutParams.width += Inflate_pixels;
				layoutParams.height += Inflate_pixels;
				// Setting the params back makes the view lay out again; changing width and height
				// in place would not redraw the key.
				this.setLayoutParams(layoutParams);
				if (ctx != null) {
					// Dispatched from a new thread; strkeyCode is final so the anonymous thread
					// can capture it.
					new Thread() {
						@Override
						public void run() {
							ctx.dispatchStatusEventAsync("KeyDownEvent", strkeyCode);
							Log.i("key event ", "mKeyCode: "+ "KEYDOWN" + " " + mKeyCode);
						}
					}.start();
				} else
					Log.i("key event ", "Get the FREContext Error");
				
				// Reset so the next call takes the release path unless setClick(true) comes first.
				isClick = false;
				
			} else {
				// Release path. It also runs when updateView is called without setClick(true), and
				// each such call shrinks the key by another 4 px.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this
						.getLayoutParams();
				layoutParams.width -= Inflate_pixels;
				layoutParams.height -= Inflate_pixels;
				this.setLayoutParams(layoutParams);
				
				// Unlike a press, a release with no context logs nothing.
				if (ctx != null) {
					new Thread() {
						@Override
						public void run() {
							ctx.dispatchStatusEventAsync("KeyUpEvent", strkeyCode);
						}
						
					}.start();
				}
				
			}
		}
		/**
		 * Only arms the next updateView; nothing changes on screen until that is called.
		 */
		public void setClick(boolean isClick) {
			this.isClick = isClick;
		}
	}

	/**
	 * True while the five keys are attached to mLayout and listed in mKeyList.
	 */
	public boolean isEnable = false;
	/**
	 * The five keys are built once in the constructor and reused on every add and remove cycle.
	 */
	private KeyView mKU;
	private KeyView mKD;
	private KeyView mKL;
	private KeyView mKR;
	private KeyView mKS;
	/**
	 * Display height in pixels, read once at construction; KeyViewAdd derives key size and spacing
	 * from it.
	 */
	private int screen_h;
	/**
	 * Needs mAc.getActivity() to be set already, since both the key contexts and the display
	 * metrics come from it. No key is attached here.
	 */
	public OnScreenKeys(AdManager mAc,FrameLayout layout) {
		ctx = mAc;
		mLayout = layout;
		// Drawables are looked up by name. getIdentifier returns 0 when one is missing, which
		// leaves that key without a background.
		mKU = new KeyView(mAc.getActivity().getApplicationContext(),
				KEYValue.KEYCODE_UP,
				mAc.getActivity().getApplicationContext().getResources().
				getIdentifier("up", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		mKD = new KeyView(mAc.getActivity().getApplicationContext(),
				KEYValue.KEYCODE_DOWN,
				mAc.getActivity().getApplicationContext().getResources().
				getIdentifier("down", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		mKS = new KeyView(mAc.getActivity().getApplicationContext(),
				KEYValue.KEYCODE_SPACE,
				mAc.getActivity().getApplicationContext().getResources().
				getIdentifier("sp", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		
		mKL = new KeyView(mAc.getActivity().getApplicationContext(),
				KEYValue.KEYCODE_LEFT,mAc.getActivity().getApplicationContext().getResources().
				getIdentifier("left", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		mKR = new KeyView(mAc.getActivity().getApplicationContext(),
				KEYValue.KEYCODE_RIGHT,mAc.getActivity().getApplicationContext().getResources().
				getIdentifier("right", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));


		WindowManager wManager = (WindowManager) mAc.getActivity().getSystemService(Context.WINDOW_SERVICE);  
	    DisplayMetrics dm = new DisplayMetrics();  
	    wManager.getDefaultDisplay().getMetrics(dm);  
	    
	    screen_h=dm.heightPixels;
	    
	}
	/**
	 * coordinateX has no effect. The view is centred horizontally and lifted coordinateY px off
	 * the bottom.
	 */
	public static FrameLayout.LayoutParams CenterBottomParams(int w, int h, int coordinateX, int coordinateY) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.bottomMargin = coordinateY;
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		return params;
	}
	
	/**
	 * coordinateX and coordinateY are the gaps from the left and bottom edges. For example, (120,
	 * 120, 10, 10) puts a 120 px square 10 px in from the bottom-left corner.
	 */
	public static FrameLayout.LayoutParams LeftBottomParams(int w, int h, int coordinateX, int coordinateY) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.leftMargin = coordinateX;
		params.bottomMargin = coordinateY;
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		return params;
	}

	/**
	 * Mirror of LeftBottomParams: coordinateX is measured from the right edge.
	 */
	public static FrameLayout.LayoutParams RightBottomParams(int w, int h, int coordinateX, int coordinateY) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.rightMargin = coordinateX;
		params.bottomMargin = coordinateY;
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		return params;
	}
	
	/**
	 * Returns true only when a key was pressed, a key was released, or a moving first pointer lies
	 * over a key. A touch elsewhere returns false, so it can pass on to other views.
	 */
	public boolean onTouchEvent(final MotionEvent event) {
		boolean ret = false;
		
		// For action 0x0105 (ACTION_POINTER_DOWN, pointer index 1), the shift below gives 1. For
		// ACTION_DOWN, ACTION_UP and ACTION_MOVE it gives 0, so those cases always read the first
		// pointer.
		int action = event.getAction();
		// Pointer index is stored in the upper bits of the action
		int pointer_index = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Skips events whose pointer index is out of range, since getX and getY would fail on
		// them.
		if (pointer_index < event.getPointerCount()) {
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			// Coordinates of the finger that just went down, not of the first finger.
			int point_x=(int) event.getX(pointer_index);
			int point_y=(int) event.getY(pointer_index);
			
			for (int i = 0; i < mKeyList.size(); i++) {
				KeyView mV=mKeyList.get(i);
				// Bounds are strict, so a touch exactly on a key's edge misses; the first matching
				// key in mKeyList wins.
				if(point_x>mV.getLeft()&&point_x < mV.getRight()&&point_y > mV.getTop()
						&& point_y < mV.getBottom()){
					// Pressing means arming isClick, recording the pointer id for the later
					// release, and then letting updateView grow the key and send KeyDownEvent.
					mV.setClick(true);
					mV.touchpart_x=point_x;
					mV.touchpart_y=point_y;
					// If the key is already held by another finger, its point_Id is replaced and
					// the key grows by a further 4 px.
					mV.point_Id=event.getPointerId(pointer_index);
					mV.updateView();
					ret=true;
					break;
				}
				
			}
			
		}
			break;
		case MotionEvent.ACTION_UP: {
			// ACTION_UP comes with the last pointer, so it releases the first key still marked as
			// held.
			for (int i = 0; i < mKeyList.size(); i++) {
				KeyView mV=mKeyList.get(i);
				if (mV.point_Id != -1){
					mV.setClick(false);
					mV.updateView();
					// Cleared after updateView so the key no longer matches any pointer id or
					// counts as held in ACTION_UP.
					mV.point_Id = -1;
					ret=true;
					break;
				}
			}
					
		}
			break;
		// Movement only reports whether a key is under the pointer; it never presses or releases
		// one.
		case MotionEvent.ACTION_MOVE: {
			// pointer_index is 0 for moves, so only the first pointer is tested, even when several
			// fingers move.
			int point_x=(int) event.getX(pointer_index);
			int point_y=(int) event.getY(pointer_index);
			
			for (int i = 0; i < mKeyList.size(); i++) {
				KeyView mV=mKeyList.get(i);
				if(point_x>mV.getLeft()&&point_x < mV.getRight()
						&&point_y > mV.getTop()
								&& point_y < mV.getBottom()){
					ret=true;
					break;
				}
				
			}
			
		}
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			for (int i = 0; i < mKeyList.size(); i++) {
				KeyView mV=mKeyList.get(i);
				// Matched by the pointer id stored when the key was pressed, as indices shift when
				// another finger lifts.
				if (mV.point_Id == event.getPointerId(pointer_index)){
					mV.setClick(false);
					mV.updateView();
					mV.point_Id = -1;
					ret=true;
					break;
				}
			}
					
		}
			break;
		}
		}
		
		return ret;
	}

	/**
	 * Keys currently attached, in the order down, up, left, right, space. That order decides which
	 * key wins a hit and which key ACTION_UP releases. The list is empty before KeyViewAdd, so
	 * touches then return false.
	 */
	public List<KeyView> mKeyList = new ArrayList<KeyView>();
	
	public void KeyViewAdd() {
		// Guarded because adding a view that already has a parent throws IllegalStateException.
		if (!isEnable) {
			mKeyList.clear();
			// With screen_h 720, key_w is 120 and key_gap 27, so second-row keys sit (120+27)+10 =
			// 157 px above the bottom. Down and up stack on the right; left, right and space sit
			// on the left.
			final int key_w=screen_h/6;
			int key_gap=screen_h/26;
			mLayout.addView(mKD,
					RightBottomParams(key_w,
					  key_w,
					  10,
					  (key_w+key_gap)*0+10));
			mKeyList.add(mKD);
			
			mLayout.addView(mKU,
					RightBottomParams(key_w,
					  key_w,
					  10,
					  (key_w+key_gap)*1+10));
			mKeyList.add(mKU);
			
			mLayout.addView(mKL,
					LeftBottomParams(key_w,
					  key_w,
					  10,
					  (key_w+key_gap)*0+10));
			mKeyList.add(mKL);
			
			// The right key's left margin is one key plus one gap plus 10. With screen_h 720 that
			// is 157 px, which puts it just right of the left key.
			mLayout.addView(mKR,
					LeftBottomParams(key_w,
					  key_w,
					  (key_w+key_gap)*1+10,
					  (key_w+key_gap)*0+10));
			mKeyList.add(mKR);
			
			mLayout.addView(mKS,
					LeftBottomParams(key_w,
					  key_w,
					  10,
					  (key_w+key_gap)*1+10));
			mKeyList.add(mKS);
			
			
			// Set only after all five keys are attached and listed.
			isEnable=true;
		}
	}

	/**
	 * Detaches the keys but keeps the KeyView objects, so a later KeyViewAdd re-adds the same
	 * views with fresh layout params.
	 */
	public void KeyViewRemove() {
		if (isEnable) {
			isEnable=false;
			for (int i = 0; i < mKeyList.size(); i++) {
				KeyView mV=mKeyList.get(i);
				mLayout.removeView(mV);
			}
			// Emptied so that touches after removal match no key and return false.
			mKeyList.clear();
		}
	}
}
