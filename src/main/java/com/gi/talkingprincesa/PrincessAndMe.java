/*
 * Sets up a camera overlay screen on top of AndMe by supplying its layout, ten overlay images,
 * zero paddings and its icons. It adds a switch button that flips between the back-facing and
 * front-facing camera values. The chosen value is kept in cameraIndex, which the base class reads
 * through getCameraIndex.
 */
package com.gi.talkingprincesa;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.gi.playinglibrary.core.utils.AndMe;

import java.util.ArrayList;
import java.util.List;

public class PrincessAndMe extends AndMe {
	private static final String TAG = PrincessAndMe.class.getSimpleName();
	/**
	 * Starts at 0, which equals Camera.CameraInfo.CAMERA_FACING_BACK, and is only ever set to that
	 * or to CAMERA_FACING_FRONT.
	 */
	private int cameraIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageButton switchCameraButton = ((ImageButton)this.findViewById(R.id.switch_camera_button));
		
		// The switch button is offered only when there is more than one camera; otherwise it is
		// removed and never gets a listener.
		if( Camera.getNumberOfCameras() > 1 ){
		    switchCameraButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Switching is ignored while isCapturing reports true, so cameraIndex and the
	                // camera stay unchanged during a capture.
	                if(!isCapturing()){
	                    if(cameraIndex==Camera.CameraInfo.CAMERA_FACING_BACK){
	                        Log.d("CAMARA SELECCIONADA1: ", "" +cameraIndex);
	                        cameraIndex= Camera.CameraInfo.CAMERA_FACING_FRONT;
	                        Log.d("CAMARA SELECCIONADA2: ", "" +cameraIndex);
	                    }else {
	                        Log.d("CAMARA SELECCIONADA3: ", "" +cameraIndex);
	                        cameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
	                        Log.d("CAMARA SELECCIONADA4: ", "" + cameraIndex);
	                    }
	                    // Called after the field is updated, so getCameraIndex already returns the
	                    // new value.
	                    switchCamera(cameraIndex);
	                }
	            }
	        });
		}else{
		    switchCameraButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getCameraIndex() {
		return cameraIndex;
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle){
		  // Writes the fixed value 1 under CAMARA_SEL; cameraIndex itself is not saved here.
		  bundle.putInt("CAMARA_SEL", 1);
		 
		  super.onSaveInstanceState(bundle);
		}

	@Override
	protected Integer getLayoutResId() {
		return R.layout.princess_and_me;
	}

	@Override
	protected List<Integer> getImageResIds() {
		// Ten drawables, kept in order from image 1 to image 10.
		List<Integer> ids = new ArrayList<Integer>();

		ids.add(R.drawable.and_me_image_1);
		ids.add(R.drawable.and_me_image_2);
		ids.add(R.drawable.and_me_image_3);
		ids.add(R.drawable.and_me_image_4);
		ids.add(R.drawable.and_me_image_5);
		ids.add(R.drawable.and_me_image_6);
		ids.add(R.drawable.and_me_image_7);
		ids.add(R.drawable.and_me_image_8);
		ids.add(R.drawable.and_me_image_9);

		ids.add(R.drawable.and_me_image_10);

		return ids;
	}

	@Override
	protected int getOverlayPaddingRight() {
		return 0;
	}

	@Override
	protected int getOverlayPaddingBottom() {
		return 0;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.icon;
	}

	@Override
	protected int getIconPressedResId() {
		return R.drawable.icon_pressed;
	}

	@Override
	protected int getOverlayPaddingLeft() {
		return 0;
	}

	@Override
	protected int getOverlayPaddingTop() {
		return 0;
	}

	@Override
	protected Boolean isCameraEnabled() {
		return true;
	}
}
