/*
 * Gesture-detector listener that maps taps and flings on a PlayingSurfaceView to touch zones and
 * plays each zone's animation. Each onDown rebuilds the candidates: the zones keyed by the current
 * animation's zone key, then the global zones. It fires at most one non-swipe zone. onFling reuses
 * that list and its count to try swipe zones. Zone centres are stored on the TouchZone objects and
 * rescaled when the surface size changes. lastAnimationName, activeZone and each zone's
 * repeatCount drive repeat limits, alternate animations and sequences. No field here has an
 * initializer, so a subclass must set surface, zonesByName, globalZones and lastAnimationName
 * before events arrive.
 */
package com.gi.playinglibrary.core.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gi.playinglibrary.callbacks.AnimationCallback;
import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.utils.SoundPlayer;
import com.gi.playinglibrary.core.view.PlayingSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayingGestureTouchListener extends GestureDetector.SimpleOnGestureListener
{
    private static final String TAG = PlayingGestureTouchListener.class.getSimpleName();
	
    /**
     * Touch zones grouped by zone key; the current animation's AnimationConfig.getZoneKey picks
     * which list applies.
     */
    protected Map<String, List<TouchZone>> zonesByName;

    /**
     * Name of the last animation started through playZoneAnimation; a move event does not restart
     * a zone whose animation matches it.
     */
    protected String lastAnimationName;
    /**
     * Zone that last played an animation; when a different zone plays, this zone's repeatCount is
     * reset.
     */
    protected TouchZone activeZone;
		
    protected List<TouchZone> globalZones;
    /**
     * Built in onDown and read again by onFling, so a fling is tested against the zones of its
     * preceding down event.
     */
    protected List<TouchZone> candidateZones;
    protected int zoneCount;

    protected PlayingSurfaceView surface;	
    /**
     * Surface size at the last scaling; onDown compares it with the live size to decide whether to
     * rescale.
     */
    protected float viewWidth;
    protected float viewHeight;
    /**
     * Base half-size of every hit box, a tenth of the surface side, multiplied per zone by
     * marginScaleX and marginScaleY.
     */
    protected float touchMarginX;
    protected float touchMarginY;
	
    /**
     * Turns each zone's ratio into a pixel centre by dividing the surface side by it. For example,
     * width 1080 with xRatio 2 gives x 540, and the base X margin becomes 108. Both the keyed
     * lists and the global zones are updated.
     */
    protected void updateZoneScales()
    {
        float surfaceWidth = surface.getWidth();
        float surfaceHeight = surface.getHeight();
        	
        viewWidth = surfaceWidth;
        viewHeight = surfaceHeight;
        touchMarginY = viewHeight * 0.1f;
        touchMarginX = viewWidth * 0.1f;

        for(String animationName : zonesByName.keySet())
        {
            List<TouchZone> touchZones = zonesByName.get(animationName);	
            for (TouchZone touchZone : touchZones)
            {
                touchZone.xPosZoneAlignedScaledToScreen = surfaceWidth/touchZone.xRatio;
                touchZone.yPosZoneAlignedScaledToScreen = surfaceHeight/touchZone.yRatio;
            }
        }		

        for (TouchZone touchZone : globalZones)
        {
            touchZone.xPosZoneAlignedScaledToScreen = surfaceWidth/touchZone.xRatio;
            touchZone.yPosZoneAlignedScaledToScreen = surfaceHeight/touchZone.yRatio;
        }
    }
    
    @Override
    public boolean onDown(MotionEvent e)
    {
        // Scales are computed again whenever the surface's size changes
        if ((viewHeight != surface.getHeight() || viewWidth != surface.getWidth())){
            updateZoneScales();
        }
        
        boolean onCompleteOk = false;

        // If the catalog returns null, getZoneKey throws, and only the global zones remain
        // candidates.
        AnimationConfig config = AnimationCatalog.getAnimationConfig(surface.getCurrentAnimationName());
		
        candidateZones = new ArrayList<TouchZone>();
        try
        {
            // Zones that are defined for the current Animation			
            candidateZones.addAll(zonesByName.get(config.getZoneKey()));
        }
        catch(Exception ex)
        {	
        }

        // Zones that are independent of the current Animation	
        try
        {
            candidateZones.addAll(globalZones);		
        }
        catch(Exception ex)
        {	
        }		

        if(candidateZones != null && candidateZones.size() > 0)
        {
            // The count is cached so onFling loops over the same number of zones that this down
            // event built.
            zoneCount = candidateZones.size();
        }
        else
        {
            zoneCount = 0;
        }

        float rawX = e.getX();
        float rawY = e.getY();

        int touchAction = e.getAction();
        // Secondary pointer-down codes also count as a down; see isTouchDownAction.
        boolean isTouchDownAction = isTouchDownAction(touchAction);
        
        if (surface.isTouchEnabled())
        {
            boolean fired = false;				
            // Zones are tried in list order, animation zones before global ones. The first zone
            // that fires ends the loop, so one down starts at most one animation. Swipe zones are
            // left to onFling.
            for (int i=0; i<zoneCount && !fired; i++)
            {
                TouchZone zone = candidateZones.get(i);		
			
                if(!zone.getTouchType().equals("touch_swipe"))
                {
                    fired = handleZoneTouch(surface, touchAction, config, rawX, rawY, isTouchDownAction, zone);					
                }
            }
        }
        
        // onCompleteOk is never set, so onDown always returns false.
        return onCompleteOk;        
    }
    	

    @Override
    public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean onCompleteOk = false;
        
        AnimationConfig config = AnimationCatalog.getAnimationConfig(surface.getCurrentAnimationName());
        if (config != null && surface != null && e1 != null && e2 != null)
        {
            float rawX1 = e1.getX();
            float rawY1 = e1.getY();
            float rawX2 = e2.getX();
            float rawY2 = e2.getY();

            if (surface.isTouchEnabled())
            {
                boolean fired = false;
                // Only swipe zones are tried here, against the candidates from the last onDown,
                // and the first match wins.
                for (int i=0; i<zoneCount && !fired; i++)
                {
                    TouchZone zone = candidateZones.get(i);		
				
                    if(zone.getTouchType().equals("touch_swipe"))
                    {
                        fired = handleSwipeZone(surface, config, rawX1, rawY1, rawX2, rawY2, velocityX, velocityY, zone);
                    }
                }								
            }	    
        }
        
        // Like onDown, this always returns false.
        return onCompleteOk;
    }	
	
    /**
     * These gesture hooks are left empty for subclasses; the boolean ones report the event as not
     * consumed.
     */
    @Override
    public void onLongPress (MotionEvent e)
    {
        // Overrided by subclass
    }
	
    @Override
    public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Overrided by subclass
        return false;
    }
	
    @Override
    public void onShowPress (MotionEvent e)
    {
        // Overrided by subclass
    }
	
    @Override
    public boolean onSingleTapUp (MotionEvent e)
    {
        // Overrided by subclass
        return false;
    }

    /**
     * A default zone fires only on a down or move inside its hit box. A zone with a sequence for
     * the current animation steps that sequence. Otherwise, a clickable-callback animation lets
     * only zones listing it fire, and a non-clickable one lets only zones with an empty callback
     * list fire. Example: with current animation "idle" and clickable callbacks, a zone listing
     * ["idle"] may fire but one with an empty list may not. Firing stops any sound that is
     * playing.
     */
    protected boolean handleZoneTouch(PlayingSurfaceView surface, int touchAction, AnimationConfig config, float rawX, float rawY, boolean isTouchDownAction, TouchZone zone)
    {
        // We consider the default zone behaviour
        boolean fired = false;
        if(zone.touchType.equals("touch_default"))
        {
            // ACTION_MOVE counts too, so dragging into a zone triggers it; activateZoneWithFlags
            // then blocks restarting the same animation on moves.
            if ((isTouchDownAction || touchAction == MotionEvent.ACTION_MOVE) && 
                isInsideZone(rawX, rawY, zone, touchMarginY * zone.marginScaleY, touchMarginX * zone.marginScaleX))
            {
                List<String> listNameAnimationsCallback = zone.getListNameAnimationsCallback();
                String currentAnimationName = config.getAnimationName();
                        
                if(zone.isSequenceFor(currentAnimationName))
                {
                    fired = activateZoneWithFlags(zone, isTouchDownAction, true);
                }
                else
                {
                    if(config.isClickableCallback())
                    {
                        if(listNameAnimationsCallback.size() > 0 && listNameAnimationsCallback.contains(currentAnimationName))
                        {
                            fired = activateZone(zone, isTouchDownAction);
                        }
                    }
                    else
                    {
                        if(listNameAnimationsCallback.size() == 0)
                        {
                            fired = activateZone(zone, isTouchDownAction);
                        }
                    }
                }       
                if(fired)
                {
                    SoundPlayer player
                            = surface.getAudioController().getSoundPlayer();
                    if (player != null && player.isPlaying())
                    {
                        // If there's an sound being played we stop it
                        player.stop();
                    }                             
                }
            }
        }
        else if (zone.touchType.equals("touch_special"))
        {
            // The result of a special zone does not count as fired
            handleSpecialZone(surface, touchAction, config, rawX, rawY, isTouchDownAction, zone);
        }
		
        return fired;
    }    

    /**
     * Hook for special zones; handleZoneTouch ignores its result.
     */
    protected boolean handleSpecialZone(PlayingSurfaceView surface, int touchAction, AnimationConfig config, float rawX, float rawY, boolean isTouchDownAction, TouchZone zone)
    {
        // Overrided by subclass
        return false;
    }
    
    /**
     * Classifies the fling as 0 left, 1 right, 2 down or 3 up. A swipe needs more than 120 px of
     * travel and more than 200 px/s along that axis, and horizontal is checked first. Example: x
     * going from 500 to 300 with velocityX -900 gives 200 > 120 and 900 > 200, so it is a left
     * swipe (0). The direction must equal the zone's swipe direction, and the start point must lie
     * in its hit box.
     */
    protected boolean handleSwipeZone(PlayingSurfaceView surface, AnimationConfig config, float rawX1, float rawY1, float rawX2, float rawY2, float velocityX, float velocityY, TouchZone zone)
    {
        if(zone.touchType.equals("touch_swipe") && config != null)
        {
            int swipeType = -1;

            float SWIPE_MIN_DISTANCE = 120;
            float SWIPE_THRESHOLD_VELOCITY = 200;	

            if (rawX1-rawX2 > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
            {
                swipeType = 0; // Left Swipe
            }
            else if (rawX2-rawX1 > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
            {
                swipeType = 1; // Right Swipe
            }
            else if (rawY2-rawY1 > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
            {
                swipeType = 2; // Down Swipe
            }
            else if (rawY1-rawY2 > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
            {
                swipeType = 3; // Up Swipe
            }

            // A fling matching none of the four cases keeps -1 and is rejected here; the start
            // point, not the end, is hit-tested.
            if ((swipeType != 0 && swipeType != 1 && swipeType != 2 && swipeType != 3) || 
                swipeType != zone.getSwipeDirection() || 
                !isInsideZone(rawX1, rawY1, zone, touchMarginY * zone.marginScaleY, touchMarginX * zone.marginScaleX))
            {
                return false;
            }

            List<String> listNameAnimationsCallback = zone.getListNameAnimationsCallback();
            String currentAnimationName = config.getAnimationName();

            boolean fired = false;
							
            if(zone.isSequenceFor(currentAnimationName))
            {
                // A swipe is passed as a down, so it may replay the animation that played last.
                fired = activateZoneWithFlags(zone, true, true);
            }
            else
            {
                if(config.isClickableCallback())
                {
                    if(listNameAnimationsCallback.size() > 0 && listNameAnimationsCallback.contains(currentAnimationName))
                    {
                        fired = activateZone(zone, true);
                    }
                }
                else
                {
                    if(listNameAnimationsCallback.size() == 0)
                    {
                        fired = activateZone(zone, true);
                    }
                }
            }         
			
            if(fired)
            {
                SoundPlayer player
                        = surface.getAudioController().getSoundPlayer();
                if (player != null && player.isPlaying())
                {
                    // If there's an sound being played we stop it
                    player.stop();
                }                             
            }	

            return fired;
        }
        
        return false;
    }
    
    /**
     * Inclusive rectangle centred on the zone's scaled position. Example: centre (540, 960) with
     * margins 108 and 192 accepts x from 432 to 648 and y from 768 to 1152.
     */
    protected boolean isInsideZone(float rawX, float rawY, TouchZone zone, float scaledTouchMarginY, float scaledTouchMarginX)
    {
        return (rawY >= zone.yPosZoneAlignedScaledToScreen-scaledTouchMarginY &&
                rawY <= zone.yPosZoneAlignedScaledToScreen+scaledTouchMarginY && 
                rawX >= zone.xPosZoneAlignedScaledToScreen-scaledTouchMarginX &&
                rawX <= zone.xPosZoneAlignedScaledToScreen+scaledTouchMarginX);
    }

    protected boolean activateZone(TouchZone zone, boolean isTouchDownAction)
    {
        return activateZoneWithFlags(zone, isTouchDownAction, false);
    }
    
    /**
     * In sequence mode a zone fires unless it is already active and the event is a move. Otherwise
     * the main animation plays when it is not the last one played, or on a down, while repeatCount
     * is below repeatLimit (0 means no limit). Once the count reaches the limit, the alternate
     * plays and resets the count. Example with limit 2: downs play main (count 1), main (count 2),
     * alternate (count 0), then main again.
     */
    protected boolean activateZoneWithFlags(TouchZone zone, boolean isTouchDownAction, boolean currentAnimation)
    {
        boolean fired = false;
								
        if(currentAnimation)
        {
            if(activeZone == null || !activeZone.equals(zone) || isTouchDownAction)
            {
                playZoneAnimation(zone, false, true);
                fired = true;
            }
        }
        else
        {
            // lastAnimationName must be non-null here, since equals is called on it.
            if(zone.animationName != null && zone.animationName.length() > 0 && 
                (!lastAnimationName.equals(zone.animationName) || isTouchDownAction) && 
                (zone.repeatLimit == 0 || zone.repeatLimit > zone.repeatCount))
            {
                playZone(zone, false);
                fired = true;
            }
            else if(zone.alternateAnimationName != null && zone.alternateAnimationName.length() > 0 && 
                    (!lastAnimationName.equals(zone.alternateAnimationName) || isTouchDownAction) && 
                    zone.repeatLimit > 0 && zone.repeatLimit == zone.repeatCount)
            {
                playZone(zone, true);
                fired = true;
            }            
        }
        
        return fired;
    }
    
    protected void playZone(TouchZone zone, boolean alternate)
    {
        playZoneAnimation(zone, alternate, false);		
    }    
    
    /**
     * For sequences, advancesFirst decides whether advanceSequence runs before or after
     * animationSequence is read at index repeatCount. An alternate play resets the count. A main
     * play increments it only when a limit is set.
     */
    protected void playZoneAnimation(TouchZone zone, boolean alternate, boolean currentAnimation)
    {
        String animationName = null;
        if(currentAnimation)
        {
            if(zone.advancesFirst())
            {
                zone.advanceSequence();
                animationName = zone.animationSequence.get(zone.repeatCount);
            }
            else
            {
                animationName = zone.animationSequence.get(zone.repeatCount);
                zone.advanceSequence();
            }
        }
        else
        {
            if(alternate)
            {
                zone.repeatCount = 0;
                animationName = zone.alternateAnimationName;
            }
            else
            {
                if(zone.repeatLimit > 0)
                {
                    zone.repeatCount++;
                }
                animationName = zone.animationName;
            }
        }
                        
        // An empty or null name plays nothing and leaves lastAnimationName and activeZone
        // untouched.
        if(animationName != null && animationName.length() > 0)
        {
            surface.playAnimation(animationName, getTouchAnimationCallback(animationName));
            lastAnimationName = animationName;
									
            // Switching zones resets the old zone's counter, so a limit counts plays only while
            // that zone stays active.
            if(activeZone != null && !activeZone.equals(zone))
            {
                activeZone.repeatCount = 0;
            }

            activeZone =zone;				
        }
    }    
    
    /**
     * Hook for the callback given to playAnimation; the base returns null.
     */
    protected AnimationCallback getTouchAnimationCallback(String nextAnimationName)
    {
        return null;
    }
    
    /**
     * Compares the raw action, which includes pointer-index bits, so secondary downs are
     * recognised only for pointer indices 0 to 2.
     */
    protected boolean isTouchDownAction(int touchAction)
    {        
        return (touchAction == MotionEvent.ACTION_DOWN ||
            touchAction == MotionEvent.ACTION_POINTER_DOWN ||
            touchAction == MotionEvent.ACTION_POINTER_2_DOWN ||
            touchAction == MotionEvent.ACTION_POINTER_3_DOWN);
    }	
}
