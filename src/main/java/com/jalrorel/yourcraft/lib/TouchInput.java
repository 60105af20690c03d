/*
 * Turns raw pointer events into per-frame touch state. onPointerEvent stores the latest position
 * and moves a pending state, where 0 is release, 1 press and 2 drag. update, run once per frame,
 * publishes the pointer position and the per-frame delta, turns the pending state into phase,
 * tracks drag velocity and runs fling inertia on dragOffset. After update has consumed a press or
 * a release, state becomes -2 or -1 so the event is handled only once.
 */
package com.jalrorel.yourcraft.lib;

/**
 * Maintains mouse/pointer/touch input state
 */
public final class TouchInput
{
   /**
    * The pointer position as of the last update.
    */
   public static int pointerX,  pointerY;
   /**
    * Set on each update while the phase is press.
    */
   public static int pressX,  pressY;
   /**
    * Fling offset; it decays by 7/8 per frame.
    */
   public static int dragOffsetX,  dragOffsetY;
   public static int prevPointerX,  prevPointerY;
   private static long dragStartTime;
   private static int prevState;

   // phase values
   private static final int PHASE_RELEASE = 0;
   private static final int PHASE_PRESS = 1;
   private static final int PHASE_DRAG = 2;
   private static int phase = -1;
   private static int state = -1;
   /**
    * The latest raw position from onPointerEvent.
    */
   private static int downX,  downY;
   /**
    * The previous pointer minus the new position, so moving the finger down gives a negative
    * delta.
    */
   private static int deltaX,  deltaY;
   private static int velocityX,  velocityY;
   private static long lastTapTime = 0;
   private static int doubleTapDistance = 40;
   private static int lastTapX;
   private static int lastTapY;
   private static boolean doubleTapped;
   private static int tapStage = -1;
   private static boolean inertiaEnabled = true;
   private static boolean dragEnabled = true;
   private static boolean gestureEnabled = false;
   private static int dragThreshold = 10;
   private static long frameTime;
   private static boolean flinging = false;


   public final static void update()
   {
      frameTime = System.currentTimeMillis();

      if (phase != PHASE_RELEASE)
      {
         prevPointerX = pointerX;
         prevPointerY = pointerY;
         // The delta is measured before the pointer takes on the new position.
         deltaX = prevPointerX - downX;
         deltaY = prevPointerY - downY;

         pointerX = downX;
         pointerY = downY;
      }
      else
      {
         prevPointerX = pointerX = downX;
         prevPointerY = pointerY = downY;
      }

      // With the state consumed, phase stays the same. prevState catches up to release, so the
      // release branch below runs only on the first frame after a release.
      if (state == -1 || state == -2)
      {
         if (phase == PHASE_RELEASE)
         {
            prevState = phase;
         }
      }
      else
      {
         prevState = phase;

         switch (state)
         {
         case PHASE_RELEASE:
            phase = PHASE_RELEASE;
            break;
         case PHASE_PRESS:
            velocityX = velocityY = 0;
            phase = PHASE_PRESS;
            break;
         case PHASE_DRAG:
            phase = PHASE_DRAG;
            velocityX += deltaX;
            velocityY += deltaY;
            // Velocity adds the delta, then loses a third each frame; for example, 0 plus a delta
            // of 9 gives 9 - 3 = 6.
            velocityX -= (velocityX / 3);
            velocityY -= (velocityY / 3);
            break;
         }

         if (state == 0)
         {
            state = -1;
         }
         if (state == 1)
         {
            state = -2;
         }
      }

      if (inertiaEnabled)
      {
         if (dragOffsetX != 0)
         {
            dragOffsetX = (dragOffsetX * 7) / 8;
         }
         if (dragOffsetY != 0)
         {
            dragOffsetY = (dragOffsetY * 7) / 8;
         }

         if (phase == PHASE_PRESS)
         {
            flinging = false;
            pressX = pointerX;
            pressY = pointerY;
            if (dragStartTime == -1)
            {
               // record start of touch
               dragStartTime = frameTime;
            }
            if (hasDragOffset())
            {
               // A press more than 70 ms after the last tap stops any fling still running.
               if ((frameTime - lastTapTime) > 70)
               {
                  dragOffsetX = dragOffsetY = 0;
               }
            }
         }
         else if (isDragging())
         {
            flinging = true;
            dragOffsetX = dragOffsetY = 0;
         }
         else if ((phase == PHASE_RELEASE) && (prevState != PHASE_RELEASE))
         {
            if (flinging)
            {
               // Release after a drag starts the fling with the tracked velocity; offsets below 15
               // on both axes are dropped to 0.
               dragOffsetX += velocityX;
               dragOffsetY += velocityY;
               if ((Math.abs(dragOffsetX) < 15) && (Math.abs(dragOffsetY) < 15))
               {
                  dragOffsetX = dragOffsetY = 0;
               }
            }
            else
            {
               dragOffsetX = dragOffsetY = 0;
            }
            dragStartTime = -1;
         }
      }
   }

   public final static void recordTap(int x, int y)
   {
      // A second tap within 300 ms and closer than 40 pixels on both axes counts as a double tap.
      if (((System.currentTimeMillis() - lastTapTime) < 300) &&
         Math.abs(lastTapX - x) < doubleTapDistance &&
         Math.abs(lastTapY - y) < doubleTapDistance)
      {
         lastTapTime = 0;
         tapStage = 0;
         doubleTapped = true;
      }
      else
      {
         doubleTapped = false;
         tapStage = -1;
      }

      lastTapTime = System.currentTimeMillis();
      lastTapX = x;
      lastTapY = y;
   }

   public final static void onPointerEvent(int posX, int posY, int newState)
   {
      switch (state)
      {
      // Before a consumed press becomes a drag, the move has to pass the threshold.
      case -2:
         // ignore moves below the drag threshold
         if (dragEnabled && newState == 2)
         {
            int dx = posX - downX;
            int dy = posY - downY;
            if ((Math.abs(dx) < dragThreshold) &&
               (Math.abs(dy) < dragThreshold))
            {
               // Moves under 10 pixels on both axes are ignored, so the press keeps its original
               // position.
               break;
            }
         }
         downX = posX;
         downY = posY;
         state = newState;
         break;
      case -1:
         downX = posX;
         downY = posY;
         state = newState;
         break;
      case 1:
         // ignore moves below the drag threshold
         if (dragEnabled && newState == 2)
         {
            int dx = posX - downX;
            int dy = posY - downY;
            if ((Math.abs(dx) < dragThreshold) &&
               (Math.abs(dy) < dragThreshold))
            {
               break;
            }
         }
         // fall through
      case 0:
         downX = posX;
         downY = posY;
         if (newState != 2)
         {
            state = newState;
         }
         else
         {
            // A drag that arrives before update has seen the pending release or press is recorded
            // as a press, so update reports the press first.
            state = 1;
         }
         break;
      case 2:
         downX = posX;
         downY = posY;
         if (newState != 1)
         {
            state = newState;
         }
         else
         {
            // A press during a drag keeps the drag going.
            state = 2;
         }
         break;
      default:
         break;
      }
   }

   public final static boolean isMoving()
   {
      return isDragging() || hasDragOffset();
   }

   public final static boolean isDoubleTap()
   {
      return doubleTapped;
   }

   private static boolean hasDragOffset()
   {
      return (dragOffsetX != 0 || dragOffsetY != 0);
   }

   private static boolean isDragging()
   {
      return phase == PHASE_DRAG;
   }
}
