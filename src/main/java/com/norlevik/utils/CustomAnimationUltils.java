/*
 * Starts view animations loaded from resources: a rotation in one of two directions, and a show or
 * hide animation that also switches the view's visibility. The static endAnimation flag, shared by
 * every caller, makes showListAnimation drop requests while a show or hide is playing. Each
 * listener clears the flag on start and sets it again on end.
 */
package com.norlevik.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import unnamed.R;


public class CustomAnimationUltils {	
	/**
	 * One flag for the whole process, so a running show or hide on any view blocks requests for
	 * all views.
	 */
	private static boolean endAnimation = true;
	
	/**
	 * Girar o item. <br>
	 * rotateFrom indica se é usada a animação rotate_image_view_from (true) ou rotate_image_view_to (false). <br>
	 * @param context
	 * @param view
	 * @param rotateFrom
	 */
	public static void rotateView(Context context, View view, boolean rotateFrom) {
		
		Animation anim;
		
		if(rotateFrom){
			anim = AnimationUtils.loadAnimation(context, R.anim.rotate_image_view_from);
			
			anim.setAnimationListener(new Animation.AnimationListener() {
		    	
		        public void onAnimationEnd(Animation animation) {  
		        }

		        public void onAnimationRepeat(Animation animation) {
		        }

		        public void onAnimationStart(Animation animation) {
		        }
		    });
		
		} else {
			anim = AnimationUtils.loadAnimation(context, R.anim.rotate_image_view_to);
			
			anim.setAnimationListener(new Animation.AnimationListener() {
		    	
		        public void onAnimationEnd(Animation animation) { 
		        }

		        public void onAnimationRepeat(Animation animation) {
		        }

		        public void onAnimationStart(Animation animation) {
		        }
		    });
		}
		
		view.startAnimation(anim);
	}
	
	/**
	 * Animação que exibe ou oculta uma view, atribuindo GONE ou VISIBLE <br>
	 * hide indica caso seja para ocultar o item - View.GONE
	 * @param context
	 * @param view
	 * @param hide
	 */
	public static void showListAnimation(Context context, View view, boolean hide){
		final View carryView = view;
		Animation anim;
		
		// Requests made while the flag is false are dropped, not queued.
		if(endAnimation){
			if(hide){
				anim = AnimationUtils.loadAnimation(context, R.anim.hide_error_message);
				
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						endAnimation = false;
					}
					
		    	
			        public void onAnimationEnd(Animation animation) {
			        	endAnimation = true;
			        	// GONE is applied only once the hide finishes, so the view stays visible
			        	// while it plays.
			        	carryView.setVisibility(View.GONE);
			        }
	
			        public void onAnimationRepeat(Animation animation) {
			        }
			    });
			} else {
				anim = AnimationUtils.loadAnimation(context, R.anim.show_error_message_animation);
				
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						endAnimation = false;
			        	// VISIBLE is set at the start so the view can be seen from the first
			        	// frame.
			        	carryView.setVisibility(View.VISIBLE);
					}
 
			        public void onAnimationRepeat(Animation animation) {
			        }
			        	
			        public void onAnimationEnd(Animation animation) {
			        	endAnimation = true;
			        }
			    });
			}
			
			view.clearAnimation();
			view.startAnimation(anim);
		}
	}
}
