/*
 * Multi-touch listener for a PlayingSurfaceView. After MultiTouchListener's handling of each
 * event, it tests every recorded touch against the current animation's zones plus the global zones
 * and plays the matching zone's animation. The constructor fixes the surface, the zone map (an
 * empty map when null is passed) and the global zones from AnimationCatalog. It uses -1 as the
 * starting size so the first event triggers scaling. Hit boxes, repeat limits, alternates and
 * sequences work on shared per-zone counters and on lastAnimationName and activeZone. When no
 * touch data is recorded, the active zone is passed to onZoneTouched instead.
 */
package com.gi.playinglibrary.core.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.gi.playinglibrary.callbacks.AnimationCallback;
import com.gi.playinglibrary.core.config.AnimationCatalog;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.touch.MultiTouchListener;
import com.gi.playinglibrary.core.touch.TouchData;
import com.gi.playinglibrary.core.touch.TouchPosition;
import com.gi.playinglibrary.core.utils.SoundPlayer;
import com.gi.playinglibrary.core.view.PlayingSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayingTouchListener extends MultiTouchListener 
{
    private static final String TAG = PlayingTouchListener.class.getSimpleName();
	
    protected Map<String, List<TouchZone>> zonesByName;

    /**
     * Starts as "" in the constructor, so the equals checks in activateZoneWithFlags work before
     * any animation has played.
     */
    protected String lastAnimationName;
    protected TouchZone activeZone;
		
    protected List<TouchZone> globalZones;
    /**
     * Rebuilt on every onTouch; zoneCount holds its size for the inner loop.
     */
    protected List<TouchZone> candidateZones;
    protected int zoneCount;

    protected PlayingSurfaceView surface;	
    protected float viewWidth;
    protected float viewHeight;
    protected float touchMarginX;
    protected float touchMarginY;
	
	public PlayingTouchListener(PlayingSurfaceView surface, Map<String, List<TouchZone>> zonesByName)
	{
        this.surface = surface;
        
        // -1 never matches a real surface size, so the first onTouch always computes scales.
        viewWidth = -1;
        viewHeight = -1;
        
        lastAnimationName = "";
        
        zoneCount = 0;
        
        if(zonesByName != null)
        {
            this.zonesByName = zonesByName;
        }			
        else
        {
            this.zonesByName = new HashMap<String, List<TouchZone>>();		
        }		
		
        // Global zones are fetched once here and reused on every event.
        globalZones = AnimationCatalog.getGlobalTouchZones();
    }
    
    /**
     * Caches the surface size and turns each zone's ratio into a pixel centre. For example, height
     * 1920 with yRatio 4 places the zone at y 480, and the base Y margin becomes 192. Keyed and
     * global zones are both updated.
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
    public boolean onTouch(View v, MotionEvent event) 
    {	
        // The inherited handling runs before the loops below read the inherited touchEvents list.
        super.onTouch(v, event);

        // Scales are computed again whenever the surface's size changes
        if ((viewHeight != surface.getHeight() || viewWidth != surface.getWidth())){
            updateZoneScales();
        }

        // A null config makes getZoneKey throw, and the catch leaves only the global zones.
        AnimationConfig config = AnimationCatalog.getAnimationConfig(this.surface.getCurrentAnimationName());
        candidateZones = new ArrayList<TouchZone>();
        try
        {
            // Zones that are defined for the current Animation			
            candidateZones.addAll(zonesByName.get(config.getZoneKey()));
        }
        catch(Exception e)
        {	
        }

        // Zones that are independent of the current Animation	
        try
        {
            candidateZones.addAll(globalZones);		
        }
        catch(Exception e)
        {
        }
        // With no candidate zones the event does nothing beyond the inherited handling.
        if(candidateZones != null && candidateZones.size() > 0)
        {
            zoneCount = candidateZones.size();
            if(touchEvents != null 
            && touchEvents.size() > 0)
            {
                // Each recorded touch is tested on its own and may fire at most one zone. Swipe
                // zones reach handleZoneTouch, but neither of its branches fires them.
                for (TouchData nextDataHolder : touchEvents)
                {
                    TouchPosition iPosition = nextDataHolder.getPosition();
                    float rawX = iPosition.getX();
                    float rawY = iPosition.getY();

                    int touchAction = nextDataHolder.getAction();
                    boolean isTouchDownAction = isTouchDownAction(touchAction);
                    if (this.surface.isTouchEnabled())
                    {
                        boolean fired = false;
                        for (int i=0; i<zoneCount && !fired; i++)
                        {
                            TouchZone zone = candidateZones.get(i);		
					
                            fired = handleZoneTouch(this.surface, touchAction, config, rawX, rawY, isTouchDownAction, zone);
                        }
                    }				
                }
            }
            else
            {
                // When no touch data is recorded, the last active zone, if any, is handed to
                // onZoneTouched.
                dispatchZoneTouch(activeZone);
            }
        }		

        // Returning true consumes the event, so the view keeps delivering the rest of the gesture
        // here.
        return true;
    } 
    
    /**
     * Skips the hook when no zone has played yet.
     */
    protected void dispatchZoneTouch(TouchZone displayedZone)
    {
        if(displayedZone != null)
        {
            onZoneTouched(displayedZone);
        }
    }
    
    /**
     * Subclass hook for the active zone when an event carries no recorded touches.
     */
    protected void onZoneTouched(TouchZone displayedZone)
    {
        // It's overrided by subclass
    }  
   
    /**
     * Fires a default zone on a down or move inside its hit box. A sequence for the current
     * animation takes priority. Without one, the config's clickable-callback flag decides: when
     * set, the zone must list the current animation; when not set, its callback list must be
     * empty. A fired zone stops any playing sound. Special zones go to handleSpecialZone and never
     * count as fired.
     */
    protected boolean handleZoneTouch(PlayingSurfaceView surface, int touchAction, AnimationConfig config, float rawX, float rawY, boolean isTouchDownAction, TouchZone zone)
    {
        // We consider the default zone behaviour
        boolean fired = false;
        if(zone.touchType.equals("touch_default"))
        {
            // Moves are accepted so sliding a finger onto a zone triggers it; activation still
            // refuses to restart the last animation on a move.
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
     * Hook for special zones; its result is discarded by handleZoneTouch.
     */
    protected boolean handleSpecialZone(PlayingSurfaceView surface, int touchAction, AnimationConfig config, float rawX, float rawY, boolean isTouchDownAction, TouchZone zone)
    {
        // Overrided by subclass
        return false;
    }
    
    /**
     * Inclusive bounds on both axes around the scaled centre. Example: centre (300, 480) with
     * margins 72 and 128 accepts x from 228 to 372 and y from 352 to 608.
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
     * Sequence mode replays unless this zone is already active and the event is a move. Otherwise
     * the main animation plays below the repeat limit, and the alternate plays when the count
     * equals a non-zero limit. Example with limit 1: successive downs play main (count 1),
     * alternate (count 0), main (count 1) and so on.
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
     * Sequence plays read animationSequence at index repeatCount; advancesFirst decides whether
     * advanceSequence runs before or after that read. Alternate plays zero the counter, and main
     * plays raise it only when repeatLimit is positive.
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
                        
        // Nothing plays and no state changes when the chosen name is null or empty.
        if(animationName != null && animationName.length() > 0)
        {
            surface.playAnimation(animationName, getTouchAnimationCallback(animationName));
            lastAnimationName = animationName;
									
            // The previously active zone's counter restarts when another zone takes over.
            if(activeZone != null && !activeZone.equals(zone))
            {
                activeZone.repeatCount = 0;
            }

            activeZone =zone;				
        }
    }    
    
    /**
     * Override to get a callback for the started animation; null means none is passed to
     * playAnimation.
     */
    protected AnimationCallback getTouchAnimationCallback(String nextAnimationName)
    {
        return null;
    }
    
    /**
     * Primary and secondary pointer-down codes count as a down; any other value, including
     * ACTION_MOVE, does not.
     */
    protected boolean isTouchDownAction(int touchAction)
    {        
        return (touchAction == MotionEvent.ACTION_DOWN ||
            touchAction == MotionEvent.ACTION_POINTER_DOWN ||
            touchAction == MotionEvent.ACTION_POINTER_2_DOWN ||
            touchAction == MotionEvent.ACTION_POINTER_3_DOWN);
    }	
}
