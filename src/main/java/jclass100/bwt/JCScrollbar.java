/*
 * A scrollbar built from two arrow buttons and a thumb child, whose value stays between minimum
 * and maximum minus visibleAmount. Arrow-button actions, keys, track clicks and thumb drags all go
 * through setValueAndNotify, which clamps under the lock, moves the thumb and notifies a copy of
 * the listener list. reshape records the length along the axis and the breadth across it, and
 * layout then sizes the buttons, track and thumb from those. setValues changes the range and lays
 * the scrollbar out again.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;

import jclass100.util.JCImageCreator;
import jclass100.util.JCVector;

public class JCScrollbar extends JCContainer implements JCAdjustable, JCActionListener {
  protected JCVector listeners;
  private transient JCImageCreator imageCreator;
  protected JCArrowButton decrementButton;
  int orientation;
  transient Image disabledImage;
  /**
   * Rows of 'w' and 'b' cells, mapped to colors in createDisabledImage and tiled over a disabled
   * scrollbar.
   */
  private final String[] stripePattern;
  /**
   * -999 in both drag fields means no thumb drag is in progress.
   */
  private int dragStartPosition;
  private int dragStartValue;
  /**
   * Minimum gap in milliseconds between drag events for a drag to notify listeners.
   */
  long dragDelay;
  protected JCArrowButton incrementButton;
  long lastEventTime;
  int unitIncrement;
  /**
   * length runs along the orientation axis and breadth across it, both in pixels and set by
   * reshape.
   */
  int length;
  int maximum;
  int minimum;
  int breadth;
  private static int instanceCount;
  private transient boolean imageStale;
  int blockIncrement;
  protected transient JCScrolledWindow scrolledWindow;
  int thumbLength;
  protected ToggleableComponent thumb;
  /**
   * Pixels between the two arrow buttons, in which the thumb moves.
   */
  int trackSize;
  int value;
  int visibleAmount;

  public void actionPerformed(JCActionEvent event) {
    if(event.getSource() == decrementButton)
      setValueAndNotify(value - unitIncrement, Event.SCROLL_LINE_UP, true);
    else if(event.getSource() == incrementButton)
      setValueAndNotify(value + unitIncrement, Event.SCROLL_LINE_DOWN, true);
  }

  public void addAdjustmentListener(JCAdjustmentListener listener) {
    listeners.addUnique(listener);
  }

  int clampValue(int newValue) {
    // Example: minimum 0, maximum 100 and visibleAmount 20 map 150 to 80 and -5 to 0; the upper
    // bound wins if the two bounds cross.
    return Math.min(Math.max(minimum, newValue), maximum - visibleAmount);
  }

  private Image createDisabledImage() {
    if(!imageStale && disabledImage != null)
      return disabledImage;
    if(imageCreator == null)
      imageCreator = new JCImageCreator(this);
    Color background = getBackground();
    // A white background would hide the stripes against the white cells, so light gray replaces
    // it.
    imageCreator.setMapping('b',!background.equals(Color.white)?background:Color.lightGray);
    imageCreator.setMapping('w',Color.white);
    imageStale = false;
    imageCreator.setSize(stripePattern[0].length(),stripePattern.length);
    return imageCreator.create(stripePattern);
  }

  int computeThumbLength(int amount) {
    // Thumb length is the track's share of amount over the range, at least 4 pixels and at most
    // the track; an empty range fills the track. Example: track 168, amount 20 and range 100 give
    // 33.
    int size = 0;
    if(maximum > minimum) {
      size = trackSize * amount / (maximum - minimum);
      if(size < 0)
        size = 0;
    }
    int result = Math.min(trackSize,Math.max(size,4));
    if(minimum >= maximum)
      result = trackSize;
    return result;
  }

  boolean isDragging() {
    if(dragStartPosition == -999)
      return false;
    return true;
  }

  public int getBlockIncrement() {
    return blockIncrement;
  }

  public int getOrientation() {
    return orientation;
  }

  String getLocalizedString(String key) {
    return JCContainer.converter.getString(super.applet,this,getName(),key);
  }

  protected void refreshLook() {
    super.refreshLook();
    ScrollbarConfig.load(this);
  }

  public void lookupAppletContext(Applet applet) {
    refreshLook();
  }

  public int getUnitIncrement() {
    return unitIncrement;
  }

  public int getValue() {
    return value;
  }

  public int getVisibleAmount() {
    return visibleAmount;
  }

  public boolean isFocusTraversable() {
    return false;
  }

  public JCScrollbar() {
    this(Scrollbar.VERTICAL);
  }

  public JCScrollbar(int type) {
    this(type,null,null);
  }

  public JCScrollbar(int type,Applet applet,String name) {
    super(applet,name);
    // -999 keeps setOrientation from treating the first call as a repeat.
    orientation = -999;
    listeners = new JCVector(0);
    maximum = 100;
    unitIncrement = 10;
    blockIncrement = 10;
    dragStartPosition = -999;
    dragStartValue = -999;
    imageStale = true;
    stripePattern = new String[]{"wbwbwbwbwbwbwbwb","bwbwbwbwbwbwbwbw","wbwbwbwbwbwbwbwb","bwbwbwbwbwbwbwbw","wbwbwbwbwbwbwbwb","bwbwbwbwbwbwbwbw","wbwbwbwbwbwbwbwb","bwbwbwbwbwbwbwbw","wbwbwbwbwbwbwbwb","bwbwbwbwbwbwbwbw"};
    if(name == null)
      setName("scrollbar" + instanceCount++);
    setLayout(null);
    setOrientation(type);
    add(thumb = new ToggleableComponent(this));
    super.customLayout = true;
    // Parameters are loaded here only for this exact class, not for subclasses.
    if(getClass().getName().equals("jclass100.bwt.JCScrollbar"))
      lookupAppletContext(applet);
  }

  public boolean keyDown(Event event,int key) {
    // Keys are java.awt.Event codes: PGUP and PGDN page, HOME and END jump to the ends, and the
    // four arrow keys step by unitIncrement.
    if(key == Event.PGUP) {
      setValueAndNotify(value - blockIncrement,Event.SCROLL_PAGE_UP,true);
      return true;
    } else if(key == Event.PGDN) {
      setValueAndNotify(value + blockIncrement,Event.SCROLL_PAGE_DOWN,true);
      return true;
    } else if(key == Event.HOME) {
      setValueAndNotify(minimum,Event.SCROLL_ABSOLUTE,true);
      return true;
    } else if(key == Event.END) {
      setValueAndNotify(maximum - visibleAmount,Event.SCROLL_ABSOLUTE,true);
      return true;
    } else if(key == Event.UP || key == Event.LEFT) {
      setValueAndNotify(value - unitIncrement,Event.SCROLL_LINE_UP,true);
      return true;
    } else if(key == Event.DOWN || key == Event.RIGHT) {
      setValueAndNotify(value + unitIncrement,Event.SCROLL_LINE_DOWN,true);
      return true;
    } else
      return super.keyDown(event,key);
  }

  public void layout() {
    byte origin = 0;
    if(!isDisplayable())
      return;
    int buttonSize;
    synchronized(this) {
      // Buttons are square with side max(breadth, 16), halved if two would not fit. Example:
      // length 200 and breadth 16 give 16-pixel buttons and a 168-pixel track.
      buttonSize = Math.max(breadth,16);
      if(buttonSize * 2 > length)
        buttonSize = length / 2;
      trackSize = Math.max(6,length) - 2 * buttonSize;
      thumbLength = computeThumbLength(visibleAmount);
    }
    if(orientation == Scrollbar.HORIZONTAL)
      thumb.resize(thumbLength,breadth);
    else
      thumb.resize(breadth,thumbLength);
    if(orientation == Scrollbar.HORIZONTAL) {
      JCComponent.reshape(decrementButton,0,origin,buttonSize,breadth);
      JCComponent.reshape(incrementButton,length - buttonSize,origin,buttonSize,breadth);
    } else {
      JCComponent.reshape(decrementButton,origin,0,breadth,buttonSize);
      JCComponent.reshape(incrementButton,origin,length - buttonSize,breadth,buttonSize);
    }
    updateThumbPosition();
    thumb.show(thumbLength != trackSize);
  }

  public boolean mouseDown(Event event,int x,int y) {
    if(event.target != this)
      return true;
    // A press within 20 ms of the last recorded event time is ignored.
    if(event.when - lastEventTime < 20L)
      return true;
    lastEventTime = event.when;
    int pos = orientation == Scrollbar.HORIZONTAL?x:y;
    int thumbPos = orientation == Scrollbar.HORIZONTAL?thumb.location().x:thumb.location().y;
    // A press on the thumb starts a drag; a control-click on the track jumps to an end, and a
    // plain click pages by blockIncrement toward the press.
    if(pos >= thumbPos && pos <= thumbPos + thumbLength) {
      dragStartPosition = pos;
      dragStartValue = value;
    } else if(event.controlDown()) {
      if(pos < thumbPos)
        setValueAndNotify(minimum,Event.SCROLL_ABSOLUTE,true);
      else
        setValueAndNotify(maximum - visibleAmount,Event.SCROLL_ABSOLUTE,true);
    } else if(pos < thumbPos)
      setValueAndNotify(value - blockIncrement,Event.SCROLL_PAGE_UP,true);
    else
      setValueAndNotify(value + blockIncrement,Event.SCROLL_PAGE_DOWN,true);
    return true;
  }

  public boolean mouseDrag(Event event,int x,int y) {
    if(!isDragging())
      return true;
    int pos = orientation == Scrollbar.HORIZONTAL?event.x:event.y;
    // lastEventTime is reset on every drag event, so listeners hear a drag only when its gap from
    // the previous drag event exceeds dragDelay; the value and thumb still follow each event.
    boolean fire = event.when - lastEventTime > dragDelay;
    if(fire)
      lastEventTime = event.when;
    // Example: with a 168-pixel track and range 100, a 42-pixel move from the press adds 25 to the
    // starting value.
    setValue(dragStartValue + pixelToValue(pos - dragStartPosition),fire);
    lastEventTime = event.when;
    return true;
  }

  public boolean mouseUp(Event event,int x,int y) {
    if(isDragging()) {
      int current = value;
      // Invalidate the value so the final position is always reported
      value = -999;
      setValueAndNotify(current,Event.SCROLL_ABSOLUTE,true);
    }
    dragStartValue = -999;
    dragStartPosition = -999;
    if(scrolledWindow != null)
      scrolledWindow.getContent().requestFocus();
    return true;
  }

  private void updateThumbPosition() {
    int x = 0;
    int y = 0;
    synchronized(this) {
      if(!isDisplayable())
        return;
      // The offset is clamped so the thumb never passes the increment button, then shifted past
      // the decrement button. Example: value 40 of range 100 on a 168-pixel track with a 33-pixel
      // thumb gives 67, so the thumb sits at 83.
      int offset = Math.max(0,Math.min(valueToPixel(value - minimum),trackSize - thumbLength));
      if(orientation == Scrollbar.HORIZONTAL)
        x = offset + decrementButton.size().width;
      else
        y = offset + decrementButton.size().height;
    }
    thumb.move(x,y);
  }

  public void paintContent(Graphics g) {
    if(!decrementButton.getBackground().equals(getBackground())) {
      decrementButton.setBackground(getBackground());
      incrementButton.setBackground(getBackground());
    }
    if(isEnabled()) {
      g.setColor(BWTUtil.shadowColor(getBackground()));
      g.fillRect(0,0,size().width,size().height);
    } else {
      if(disabledImage == null || imageStale)
        disabledImage = createDisabledImage();
      BWTUtil.tileImage(this,g,disabledImage);
    }
    g.setColor(Color.black);
    g.drawRect(0,0,size().width - 1,size().height - 1);
    paintThumb(g);
  }

  protected void paintThumb(Graphics g) {
    if(!thumb.isVisible())
      return;
    Point location = BWTUtil.toContainerPoint(this,thumb,0,0);
    Dimension size = thumb.size();
    // The thumb is painted only when it meets the repaint area, unbuffered, into a graphics
    // clipped to its bounds.
    if(!getCurrentClip().intersects(new Rectangle(location,size)))
      return;
    thumb.setDoubleBuffered(false);
    Point origin = thumb.location();
    g.setColor(getBackground());
    Graphics clip = g.create(origin.x,origin.y,size.width,size.height);
    thumb.paint(clip);
    clip.dispose();
    thumb.setDoubleBuffered(true);
  }

  protected int getMinimumHeight() {
    if(getOrientation() == Scrollbar.HORIZONTAL)
      return 16;
    return 100;
  }

  protected int getMinimumWidth() {
    if(getOrientation() == Scrollbar.VERTICAL)
      return 16;
    return 100;
  }

  public void reshape(int x,int y,int width,int height) {
    synchronized(this) {
      length = orientation == Scrollbar.HORIZONTAL?width:height;
      breadth = orientation == Scrollbar.HORIZONTAL?height:width;
    }
    super.reshape(x,y,width,height);
  }

  public synchronized void setBackground(Color color) {
    // Marks the disabled image for rebuilding unless the peer exists and the color is unchanged.
    imageStale = !isDisplayable() || color == null || !color.equals(getBackground());
    thumb.setBackground(color);
    super.setBackground(color);
  }

  public void setBlockIncrement(int increment) {
    blockIncrement = increment;
  }

  public synchronized void setForeground(Color color) {
    incrementButton.setForeground(color);
    decrementButton.setForeground(color);
    super.setForeground(color);
  }

  public final void setLayout(LayoutManager manager) {}

  public void setMaximum(int max) {
    setValues(value,visibleAmount,minimum,max);
  }

  public void setMinimum(int min) {
    setValues(value,visibleAmount,min,maximum);
  }

  public synchronized void setOrientation(int type) {
    // Repeating the current orientation changes nothing. Otherwise any old arrow buttons are
    // removed and both are created with directions chosen by orientation, wired to
    // actionPerformed, and given a black border of width 2 and a 250 repeat delay.
    ScrollbarConfig.checkOrientation(type);
    if(orientation == type)
      return;
    orientation = type;
    if(decrementButton != null) {
      remove(decrementButton);
      remove(incrementButton);
    }
    int decrementType = orientation == Scrollbar.HORIZONTAL?0:10;
    add(decrementButton = new JCArrowButton(decrementType,super.applet,getName()));
    decrementButton.addActionListener(this);
    int incrementType = orientation == Scrollbar.HORIZONTAL?2:9;
    add(incrementButton = new JCArrowButton(incrementType,super.applet,getName()));
    incrementButton.addActionListener(this);
    incrementButton.setBorderWidth(2);
    decrementButton.setBorderWidth(2);
    incrementButton.borderColor = decrementButton.borderColor = Color.black;
    decrementButton.repeatDelay = 250;
    incrementButton.repeatDelay = 250;
  }

  public void setUnitIncrement(int increment) {
    unitIncrement = increment;
  }

  public void setValue(int newValue,boolean notify) {
    setValueAndNotify(newValue,Event.SCROLL_ABSOLUTE,notify);
  }

  void setValueAndNotify(int newValue,int type,boolean notify) {
    // Map event ids to adjustment types
    switch(type) {
      case Event.SCROLL_LINE_UP:
        type = AdjustmentEvent.UNIT_DECREMENT;
        break;
      case Event.SCROLL_LINE_DOWN:
        type = AdjustmentEvent.UNIT_INCREMENT;
        break;
      case Event.SCROLL_PAGE_UP:
        type = AdjustmentEvent.BLOCK_DECREMENT;
        break;
      case Event.SCROLL_PAGE_DOWN:
        type = AdjustmentEvent.BLOCK_INCREMENT;
        break;
      case Event.SCROLL_ABSOLUTE:
        type = AdjustmentEvent.TRACK;
        break;
    }
    JCVector listeners = null;
    int v;
    synchronized(this) {
      v = clampValue(newValue);
      if(v == value)
        return;
      value = v;
      // The listener list is copied under the lock so listeners run outside it against a stable
      // list.
      listeners = (JCVector)this.listeners.clone();
    }
    updateThumbPosition();
    if(notify && listeners.size() != 0) {
      JCAdjustmentEvent event = new JCAdjustmentEvent(this,AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,type,v);
      for(int i = 0; i < listeners.size(); ++i)
        ((JCAdjustmentListener)listeners.elementAt(i)).adjustmentValueChanged(event);
    }
  }

  public void setValueSilently(int newValue) {
    // Same clamping and thumb move as setValueAndNotify, but no listener hears of it.
    synchronized(this) {
      int clamped = clampValue(newValue);
      if(clamped != value)
        value = clamped;
    }
    updateThumbPosition();
  }

  public void setVisibleAmount(int amount) {
    setValues(value,amount,minimum,maximum);
  }

  private int valueToPixel(int offset) {
    if(maximum == minimum)
      return 0;
    // From the last reachable value on, the full track is returned; updateThumbPosition clamps it
    // to trackSize minus thumbLength.
    if(offset >= maximum - minimum - visibleAmount)
      return trackSize;
    int pixels = trackSize * offset / (maximum - minimum);
    if(pixels > 0)
      return pixels;
    return 0;
  }

  private int pixelToValue(int pixels) {
    if(trackSize == 0)
      return 0;
    return pixels * (maximum - minimum) / trackSize;
  }

  public void setValues(int newValue,int amount,int min,int max) {
    boolean changed = false;
    synchronized(this) {
      // A max below min collapses the range to min. Example: setValues(90, 30, 0, 100) keeps
      // visible at 30 and clamps the value to 70.
      if(max < min)
        max = min;
      int visible = Math.min(max - min,amount);
      int clamped = Math.min(Math.max(min,newValue),max - visible);
      if(value != clamped || visibleAmount != visible || minimum != min || maximum != max) {
        minimum = min;
        maximum = max;
        value = clamped;
        visibleAmount = visible;
        // blockIncrement follows the visible amount on every change, replacing any value set by
        // setBlockIncrement.
        blockIncrement = visible;
        changed = true;
      }
    }
    if(changed)
      layout();
  }
}
