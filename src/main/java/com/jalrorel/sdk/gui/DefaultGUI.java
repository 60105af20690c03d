/*
 * Implements GUI with MIDP lcdui screens. A controller instance built by the public constructor
 * creates dialog instances, and each dialog is a Thread that shows one Form or Alert. startAndWait
 * starts a dialog's thread, which puts its screen on the Display, records itself in the static
 * activeGUI and polls until close sets finished. The listener then gets the result and the
 * previous screen comes back. Commands reach commandAction, which builds the result for each
 * window type, and a back key on the controller flags the active dialog; lock keeps nested dialogs
 * unwinding last-in first-out.
 */
package com.jalrorel.sdk.gui;

import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.OnResultListener;
import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.Utils;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class DefaultGUI extends Thread implements GUI, WindowController, CommandListener
{
  // class fields
  private static final Object lock = new Object();

  /**
   * The topmost running dialog. Each dialog's run saves the previous value as its parent and puts
   * it back when it ends, so the values form a stack.
   */
  private static DefaultGUI activeGUI = null;
  /**
   * A tile built on the first background draw and reused by every instance.
   */
  private static Image backgroundImage = null;
  /**
   * The number of open wait screens. The private constructor adds one for type 7 and close removes
   * one; the spinner is drawn while the count is above zero.
   */
  private static int waitScreenCount = 0;
  /**
   * The pointer clip rectangle as {minX, maxX, minY, maxY}, inclusive. It is checked only while
   * pointerClipMode is zero or more.
   */
  private static final int[] pointerBounds = new int[] { 0,0,0,0 };
  /**
   * -1 turns pointer clipping off. Closing a pointer-lock window sets it back to -1.
   */
  private static int pointerClipMode = -1;
  private static OnResultListener pendingModalResult = null;
  private static OnResultListener pendingWaitResult = null;


  // instance fields
  private MIDlet midlet = null;

  /**
   * One of the WINDOWTYPE_ constants. 0 marks the controller instance, which never shows a screen
   * of its own.
   */
  private int windowType = 0;
  /**
   * The screen shown by run. The constructor makes this instance its CommandListener.
   */
  private Displayable displayable = null;
  /**
   * Kept so that a back request can find the CANCEL command.
   */
  private Command[] commands = null;
  /**
   * Depends on the type: the ChoiceGroup for a select box, the TextInput array for an input box,
   * and the result itself for the URL browser.
   */
  private Object payload = null;
  private OnResultListener listener = null;

  /**
   * Volatile because startAndWait polls it from the caller's thread while run sets it.
   */
  private volatile boolean started = false;
  /**
   * Set by close. The run loop checks it every 20 ms.
   */
  private boolean finished = false;

  /**
   * Raised on the active dialog by the controller's onKeyEvent and cleared by that dialog's run
   * loop.
   */
  private boolean backRequested = false;
  private Object result = null;

  /**
   * Set by onDisplayResize and used by onDraw to tile the background and centre the spinner.
   */
  private int displayWidth = 0;
  private int displayHeight = 0;
  private boolean onBackground = false;

  /**
   * The spinner rotation in degrees, kept in 0..359.
   */
  private int spinAngle = 0;



  /**
   * Creates the controller instance, which has type 0 and no screen. It handles events and drawing
   * and creates dialogs.
   */
  public DefaultGUI(MIDlet midlet)
  {
    this(midlet, 0, null, null, null, null);
  }


  private DefaultGUI(MIDlet midlet, int windowType, Displayable displayable,
                     Command[] commands, Object payload, OnResultListener listener)
  {
    // Fields are assigned only when a midlet exists and either the type needs no screen
    // (controller, pointer lock, wait) or a screen is given. Otherwise the instance stays type 0
    // with no screen.
    if (midlet != null && (windowType == 0 ||
        windowType == 5 || windowType == 7 || displayable != null))
    {
      this.midlet = midlet;

      this.windowType = windowType;
      this.displayable = displayable;
      if (displayable != null)
        displayable.setCommandListener(this);
      this.commands = commands;
      this.payload = payload;
      this.listener = listener;
    }

    // Every type-7 instance is counted, whether or not the check above assigned its fields.
    if (windowType == 7)
      waitScreenCount++;
  }


  /**
   * Blocks the caller, checking every 5 ms, until run has set started. The dialog's thread is
   * therefore live before the dialog is returned to the caller.
   */
  private void startAndWait()
  {
    // start this thread and wait until it will be really started
    start();
    Thread.yield();
    while (!started)
      Utils.sleep(5);
  }



  public void close()
  {
    // The controller has no run loop, so finished only matters for dialog instances.
    if (windowType != 0)
      finished = true;

    if (windowType == WINDOWTYPE_POINTERLOCK)
    {
      // reset pointer lock settings
      pointerClipMode = -1;
      pendingWaitResult = null;
      pendingModalResult = null;
    }
    else if (windowType == WINDOWTYPE_WAIT)
    {
      // Wait screens have no thread, so close notifies the listener itself, always with null.
      waitScreenCount--;

      // call listener
      if (listener != null)
        listener.onResult(null);
    }
  }


  // Implementation of CommandListener interface
  public void commandAction(Command command, Displayable displayable)
  {
    try
    {
      // Runs on the UI event thread. result is set here and is passed to the listener later by the
      // dialog's own run thread, after close.
      switch (windowType)
      {
        case WINDOWTYPE_ALERT:
          // Commands are created with priority index + 1, so this gives the pressed button's
          // index. For example, the third button has priority 3 and gives 2.
          result = new Integer(command.getPriority() - 1);
          // kill the form when any button is pressed
          close();
          break;

        case WINDOWTYPE_SELECT:
          // CANCEL leaves result null. OK gives an Integer index for an exclusive group. For a
          // multiple group, getSelectedIndex returns -1 and OK gives a boolean array of flags
          // instead.
          if (command.getCommandType() != Command.CANCEL)
          {
            ChoiceGroup group = (ChoiceGroup)payload;

            if (group != null)
            {
              int index = group.getSelectedIndex();

              if (index >= 0)
              {
                result = new Integer(index);
              }
              else
              {
                boolean[] flags = new boolean[group.size()];
                group.getSelectedFlags(flags);
                result = flags;
              }
            }
          }

          // command processed
          close();
          break;

        case WINDOWTYPE_INPUT:
          if (command.getCommandType() != Command.CANCEL)
          {
            TextInput[] inputs= (TextInput[])payload;
            Form form = (Form)this.displayable;

            // Works in two passes. Every field is checked first, and texts are copied into the
            // TextInput objects only if all fields pass, so a rejected entry leaves the inputs
            // unchanged.
            if (inputs != null && inputs.length > 0 && form != null)
            {
              int size = form.size();
              int count = inputs.length;
              String value;
              TextInput input;
              Item item;
              int index = 0;
              int index2 = 0;

              // first check values
              for (; index < size && index2 < count; ++index)
              {
                item = form.get(index);

                // TextFields are matched to inputs in order. The optional header StringItem is
                // skipped by this test.
                if (item instanceof TextField)
                {
                  value = ((TextField)item).getString();
                  input = inputs[index2++];

                  // check restrictions
                  if (input.restrictions != null)
                  {
                    int index3 = 0;

                    for (; index3 < value.length(); ++index3)
                    {
                      // Each character must appear in restrictions. With "0123456789", the value
                      // "12a" fails at 'a'.
                      if (input.restrictions.indexOf("" + value.charAt(index3)) < 0)
                      {
                        // On failure an error alert opens on top of the form. The method then
                        // returns without close, so the input form stays open.
                        value = Strings.getProperty(Strings.TXT_ERROR) + ": " +
                                (input.label == null ? "" : input.label);

                        // show error message
                        showMessageBox(new Label(Strings.getProperty(Strings.TXT_ERROR)),
                                       new Label(value),
                                       new Button[] { new Button(Strings.getProperty(Strings.TXT_OK), null, null, null) }, null);

                        // return to input form again
                        return;
                      }
                    }
                  }

                  // check against validator
                  if (input.validator != null)
                  {
                    // The validator returns null to accept. A non-empty string rejects the value
                    // and is shown as the reason. An empty string rejects the value with no
                    // message. In both reject cases the form stays open.
                    value = input.validator.validate(value);

                    if (value != null)
                    {
                      if (value.length() > 0)
                      {
                        // show error message
                        value = Strings.getProperty(Strings.TXT_ERROR) + ": " +
                                (input.label == null ? "" : input.label) + " (" + value + ")";

                        showMessageBox(new Label(Strings.getProperty(Strings.TXT_ERROR)),
                                       new Label(value),
                                       new Button[] { new Button(Strings.getProperty(Strings.TXT_OK), null, null, null) }, null);
                      }

                      // return to input form again
                      return;
                    }
                  }
                }
              }

              // update input structure
              index = 0;
              index2 = 0;

              // The second pass matches fields to inputs in the same order as the first pass.
              for (; index < size && index2 < count; ++index)
              {
                item = form.get(index);

                if (item instanceof TextField)
                  inputs[index2++].text = ((TextField)item).getString();
              }

              result = inputs;
            }
          }

          // command processed
          close();
          break;

        case WINDOWTYPE_URLBROWSER:
          // any command was selected - store payload and close the window
          result = payload;
          close();
          break;

        // Wait screens have no displayable and receive no commands.
        case WINDOWTYPE_WAIT:
          break;
      }
    }
    catch (Exception e)
    {
      // Exceptions are printed and the window stays as it is.
      e.printStackTrace();
    }
  }



  /******************************************************************
   * GUI interface implementation
   ******************************************************************/
  public boolean isActive()
  {
    // True while a dialog runs, pointer clipping is on, or the app is in the background. This
    // tells the main loop not to draw its own screen.
    return activeGUI != null ||
           pointerClipMode >= 0 ||
           onBackground;
  }

  public boolean isAppOnBackground()
  {
    return onBackground;
  }

  public boolean isFullScreen()
  {
    return false;
  }

  public boolean isUseGraphics()
  {
    return false;
  }

  /**
   * Callers get null here and must not use it as a controller.
   */
  public WindowController showArticles(int numberOfArticles, Article[] articles,
                                       OnResultListener listener)
  {
    // not supported
    return null;
  }

  public WindowController showArticlesButton(int x, int y,
                                             int width, int height,
                                             int numberOfArticles,
                                             OnResultListener listenerOk,
                                             OnResultListener listenerClose)
  {
    // not supported
    return null;
  }

  public WindowController showInputBox(Label caption, Label textLine,
                                       TextInput[] inputFields, Button btnOk,
                                       Button btnCancel, OnResultListener listener)
  {
    String title = caption == null ? null : caption.text;
    String textString = textLine == null ? null : textLine.text;

    // construct input form
    Form form = new Form(title);

    // append header text if any
    if (textString != null)
      form.append(new StringItem(null, textString));

    // append input fields
    if (inputFields != null && inputFields.length > 0)
    {
      for (int i = 0; i < inputFields.length; ++i)
      {
        // SENSITIVE and NON_PREDICTIVE apply to every field. UNEDITABLE and PASSWORD are added for
        // each input as needed.
        int modifiers = TextField.SENSITIVE | TextField.NON_PREDICTIVE;

        if (!inputFields[i].editable) modifiers |= TextField.UNEDITABLE;
        if (inputFields[i].hidden) modifiers |= TextField.PASSWORD;

        TextField field = new TextField(inputFields[i].label,
                                        inputFields[i].text,
                                        inputFields[i].maxSize,
                                        TextField.ANY | modifiers);
        field.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_EXPAND);
        form.append(field);
      }
    }

    // add commands
    Command[] commands = null;

    // OK goes first and Cancel goes last. With only Cancel the array has one slot, so index length
    // - 1 is 0.
    int numButtons = (btnOk != null ? 1 : 0) + (btnCancel != null ? 1 : 0);
    if (numButtons > 0)
      commands = new Command[numButtons];

    if (commands != null)
    {
      if (btnOk != null)
        commands[0] = new Command(btnOk.text, Command.OK, 1);

      if (btnCancel != null)
        commands[commands.length - 1] = new Command(btnCancel.text, Command.CANCEL, 2);

      for (int i = 0; i < commands.length; ++i)
        form.addCommand(commands[i]);
    }

    // run input box
    DefaultGUI gui = new DefaultGUI(midlet, WINDOWTYPE_INPUT, form, commands, inputFields, listener);
    // The returned instance is the running dialog. The caller is unblocked as soon as its thread
    // starts, not when the user answers.
    gui.startAndWait();

    return gui;
  }

  public WindowController showMessageBox(Label caption, Label textLine, Button[] btnList,
                                         int btnDefault, OnResultListener listener)
  {
    String title = caption == null ? null : caption.text;
    String textString = textLine == null ? null : textLine.text;
    Screen screen;

    // construct alert
    Command[] commands = null;
    // With buttons, an Alert that waits forever is used. The button at btnDefault gets type CANCEL
    // so the back key selects it, and the others get OK. Priorities of i + 1 let commandAction
    // recover the index.
    if (btnList != null && btnList.length > 0)
    {
      Alert alert = new Alert(title, textString, null, null);
      screen = alert;
      alert.setTimeout(Alert.FOREVER);
      commands = new Command[btnList.length];

      for (int i = 0; i < btnList.length; ++i)
      {
        commands[i] = new Command(btnList[i].text,
                                  i == btnDefault ? Command.CANCEL : Command.OK,
                                  i + 1);
        alert.addCommand(commands[i]);
      }
    }
    else
    {
      // use form if no buttons
      Form form = new Form(title);
      screen = form;

      // append text
      if (textString != null)
        form.append(new StringItem(null, textString));
    }

    // run alert
    DefaultGUI gui = new DefaultGUI(midlet, WINDOWTYPE_ALERT, screen, commands,
                                    null, listener);
    // With no buttons there are no commands. Neither commandAction nor the back key can end this
    // form; only close on the returned instance does.
    gui.startAndWait();

    return gui;
  }

  public WindowController showMessageBox(Label caption, Label textLine,
                                         Button[] btnList, OnResultListener listener)
  {
    // A single button becomes the default so that back dismisses it. With more buttons, -1 makes
    // no button CANCEL, so back is ignored.
    return showMessageBox(caption, textLine, btnList,
                          (btnList != null && btnList.length == 1) ? 0 : -1, listener);
  }

  public WindowController showProfileManager(OnResultListener listener)
  {
    // not supported
    return null;
  }

  public WindowController showSelectBox(Label caption, Label textLine, Button[] items,
                                        boolean exclusive, Button btnOk, Button btnCancel,
                                        OnResultListener listener)
  {
    String title = caption == null ? null : caption.text;
    String textString = textLine == null ? null : textLine.text;

    // construct select form
    Form form = new Form(title);

    // append header text
    if (textString != null)
      form.append(new StringItem(null, textString));

    // append selection items
    ChoiceGroup group = null;

    // Without items, group stays null and OK leaves the result null.
    if (items != null && items.length > 0)
    {
      group = new ChoiceGroup(null, (exclusive ? ChoiceGroup.EXCLUSIVE :
                              ChoiceGroup.MULTIPLE));
      form.append(group);

      for (int i = 0; i < items.length; ++i)
      {
        group.append(items[i].text, null);
      }

      // An exclusive group starts with the first item chosen, so OK yields an index.
      if (exclusive)
        group.setSelectedIndex(0, true);
    }

    // add commands
    Command[] commands = null;

    int numButtons = (btnOk != null ? 1 : 0) + (btnCancel != null ? 1 : 0);
    if (numButtons > 0)
      commands = new Command[numButtons];

    if (commands != null)
    {
      if (btnOk != null)
        commands[0] = new Command(btnOk.text, Command.OK, 1);

      if (btnCancel != null)
        commands[commands.length - 1] = new Command(btnCancel.text, Command.CANCEL, 2);

      for (int i = 0; i < commands.length; ++i)
        form.addCommand(commands[i]);
    }

    // run select box
    DefaultGUI gui = new DefaultGUI(midlet, WINDOWTYPE_SELECT, form, commands, group, listener);
    // Uses the same command layout as showInputBox: OK at index 0 with priority 1, and Cancel last
    // with priority 2.
    gui.startAndWait();

    return gui;
  }

  public WindowController showWaitScreen(Label textLine, OnResultListener listener)
  {
    // Not started, because a wait screen has no display of its own. It only raises waitScreenCount
    // so that onDraw spins; close lowers the count and calls the listener.
    return new DefaultGUI(midlet, WINDOWTYPE_WAIT, null, null, null, listener);
  }

  public void onUpdate()
  {
    // not implemented
  }

  public void onDraw(Graphics g)
  {
    if (g != null)
    {
      if (onBackground)
      {
        try
        {
          // Built once as 10x10 RGB pixels with alpha, all set to the same value.
          if (backgroundImage == null)
          {
            int[] buf = new int[100];

            for (int i = 0; i < buf.length; ++i)
              buf[i] = 0x70000000;

            backgroundImage = Image.createRGBImage(buf, 10, 10, true);
          }

          // draw background
          int x = 0, y = 0;

          // Tiles cover up to one pixel beyond each edge. With 10-pixel tiles and a width of 240,
          // x runs 0, 10, ..., 240, which gives 25 tiles per row.
          while (y <= displayHeight + 1)
          {
            while (x <= displayWidth + 1)
            {
              g.drawImage(backgroundImage, x, y, Graphics.TOP | Graphics.LEFT);
              x += backgroundImage.getWidth();
            }

            y += backgroundImage.getHeight();
            x = 0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      if (waitScreenCount > 0)
      {
        try
        {
          // spin the wheel
          int radius = Math.min(displayWidth, displayHeight) / 20;
          int cx = displayWidth / 2 - radius;
          int cy = displayHeight / 2 - radius;

          g.setColor(0xffffff);
          g.setClip(0, 0, displayWidth, displayHeight);
          // Two 42-degree arcs are drawn opposite each other. The negated start angle turns them
          // the other way as spinAngle grows.
          g.fillArc(cx, cy, radius << 1, radius << 1, -spinAngle, 42);
          g.fillArc(cx, cy, radius << 1, radius << 1, -spinAngle + 180, 42);

          // 18 degrees per frame gives 20 frames per full turn. The modulo keeps the angle in
          // 0..359.
          spinAngle += 18;

          if (spinAngle >= 360)
            spinAngle %= 360;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  public boolean onKeyEvent(int event, int keyCode)
  {
    // return true to signal that the event was handled
    if (windowType == WINDOWTYPE_UNKNOWN)
    {
      // Only the controller instance handles keys. Back released flags the topmost dialog to go
      // back.
      if (activeGUI != null && event == HCLib.KEY_EVENT_RELEASED && keyCode == HCLib.KEY_ACTION_BACK)
      {
        // The active dialog's run loop reads this flag within about 20 ms and then treats it like
        // CANCEL.
        try
        {
          // raise flag in active dialog
          activeGUI.backRequested = true;
          return true;
        }
        catch (Exception e){}
      }
    }

    return false;
  }

  public boolean onPointerEvent(int event, int x, int y)
  {
    // return true to signal that the event was handled
    boolean result = true;

    try
    {
      // While clipping is on, points inside the inclusive bounds are handled and points outside go
      // to the app; with bounds {10,100,20,200}, x=5 is rejected. Otherwise a running dialog takes
      // every pointer event, unless no dialog is active or the top one is a pointer lock.
      if (pointerClipMode >= 0)
      {
        // events outside the bounds are not handled
        if (x < pointerBounds[0] || x > pointerBounds[1] ||
            y < pointerBounds[2] || y > pointerBounds[3])
        {
          result = false;
        }
      }
    else if (!isActive() || activeGUI.windowType == WINDOWTYPE_POINTERLOCK)
    {
      // return false to signal that the event was not handled
      result = false;
    }
    }
    catch (Exception e)
    {
      // Any exception leaves the event unhandled.
      result = false;
    }

    return result;
  }

  public void onDisplayResize(int width, int height)
  {
    displayWidth = width;
    displayHeight = height;
  }

  public void setAppOnBackground(boolean background)
  {
    onBackground = background;
  }

  public void refresh()
  {
    // nothing to refresh
  }


  // Implementation of Runnable interface
  public void run()
  {
    // if already started or unknown windowType
    if (started || windowType == WINDOWTYPE_UNKNOWN ||
                   displayable == null)
      return;

    // set started flag
    started = true;

    Displayable previousScreen;
    Display display = Display.getDisplay(midlet);
    DefaultGUI parentGUI;
    
    // Save displayable...
    synchronized (lock)
    {
      // Under lock, the current screen and the current top dialog are saved before this screen and
      // this instance replace them. This is what lets nested dialogs stack.
      previousScreen = display.getCurrent();
      parentGUI = activeGUI;

      display.setCurrent(displayable);

      activeGUI = this;

      // let the display switch
      Thread.yield();
    }

    // Polls every 20 ms. The loop ends when close is called, either from commandAction or from the
    // back handling below.
    while (!finished)
    {
      // check exit flag and process it
      if (backRequested)
      {
        // Back acts like the CANCEL command if there is one. An alert reports that command's
        // index, for example 0 for a single-button box, and the other types report null. Without a
        // CANCEL command the request is dropped.
        switch (windowType)
        {
          case WINDOWTYPE_ALERT:
          case WINDOWTYPE_INPUT:
          case WINDOWTYPE_SELECT:
          case WINDOWTYPE_URLBROWSER:

            // back request acts like the CANCEL command, if there is one
            for (int i = 0; commands != null && i < commands.length; ++i)
            {
              if (commands[i] != null && commands[i].getCommandType() == Command.CANCEL)
              {
                if (windowType == WINDOWTYPE_ALERT)
                  result = new Integer(i); // alert reports the index of the cancel button
                else
                  result = null;

                close();
              }
            }

            break;
        }

        // reset request
        backRequested = false;
      }

      Utils.sleep(20);
    }

    // all done - call listener
    if (listener != null)
      listener.onResult(result);

    // restore previous screen
    while (true)
    {
      // The listener has already run on this thread. Restoring waits until this instance is on top
      // again, so a dialog opened later, such as an error alert, restores its screen first.
      synchronized (lock)
      {
        // wait for our activeGUI pointer
        if (activeGUI == this)
        {
          // Puts back the saved screen and parent, which removes this dialog from the stack.
          display.setCurrent(previousScreen);
          activeGUI = parentGUI;
          break;
        }
      }

      Utils.sleep(15);
    }
  }


  /**
   * Type codes held in windowType. The constructor, close, commandAction and run branch on them.
   */
  private static final int WINDOWTYPE_UNKNOWN = 0;
  private static final int WINDOWTYPE_ALERT = 1;
  private static final int WINDOWTYPE_SELECT = 2;
  private static final int WINDOWTYPE_INPUT = 3;
  private static final int WINDOWTYPE_POINTERLOCK = 5;
  private static final int WINDOWTYPE_URLBROWSER = 6;
  private static final int WINDOWTYPE_WAIT = 7;
}
