package javax.microedition.lcdui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrorel.sdk.android.AppCtrl;

/**
 * Each element is a child button of radioGroup, so size() is the child count. MULTIPLE uses
 * CheckBoxes; EXCLUSIVE and POPUP both use RadioButtons.
 */
public class ChoiceGroup extends Item implements Choice 
{  

	private int choiceType = 0,
				fitPolicy = Choice.TEXT_WRAP_DEFAULT;
	private RadioGroup radioGroup;
	private ChoiceGroupListener checkListener;
	private Font font;
	 
	 /**Constructs a new empty ChoiceGroup, using the specified label and with the choiceType set as specified. 
	 */
	 public ChoiceGroup (String label, int choiceType) 
	{
		this(label, choiceType, new String[0], null);
	}
		 
	 /**Constructs a new ChoiceGroup, using the specified label and with the choiceType set and elements in specified string array.  
	 */
	 public ChoiceGroup(String label, int choiceType, String[] stringElements, Image[] imageElements) 
	{
		radioGroup = new RadioGroup(AppCtrl.context);
		// Must exist before the append loop below, because insert attaches it to every new button.
		checkListener = new ChoiceGroupListener(this); // important - must be initialized before usage
		font = Font.getDefaultFont();
		
		if ((choiceType != Choice.EXCLUSIVE) && (choiceType != Choice.MULTIPLE) && (choiceType != Choice.POPUP))
		{
			throw new IllegalArgumentException();
		}
		
		// A null stringElements throws NullPointerException in the loop. Images must match the
		// strings one to one.
		if ((imageElements != null) && (imageElements.length != stringElements.length))
		{
			throw new IllegalArgumentException();
		}

		this.choiceType = choiceType;
		
		for (int i = 0; i<stringElements.length; i++)
		{
			append(stringElements[i], ((imageElements == null) ? null : imageElements[i]));
		}
		
		setLabel(label);
		setMainView(radioGroup);
	}

	 /**Appends an element to the ChoiceGroup and returns its index. Images are not shown.
	 */
	 public int append(String strElement, Image imageElement) 
	{
		insert(size(), strElement, imageElement);
		// The new element is always last, so its index is size() - 1.
		return size() - 1;
	}
	
	 /**Deletes the element referenced by element number. Shortens this ChoiceGroup by one element.
	 */
	 public void delete(int elementNum) 
	{
		if (elementNum < 0 || elementNum >= size())
		{
			throw new IndexOutOfBoundsException();
		}
		else
		{
			radioGroup.removeViewAt(elementNum);
		}
	}
	
	 // Deletes all the elements from this ChoiceGroup.
	 public void deleteAll() 
	{
		radioGroup.removeAllViews();
	}
	
	 /**Gets the preferred text fit policy of this ChoiceGroup.
	 */
	 public int getFitPolicy() 
	{
		return fitPolicy ;
	}
	
	 /**Gets the font used for rendering the specified element of this GroupChoice.
	 */
	 public Font getFont(int elementNum)
	{
		return font;
	}
	 
	 /**Gets the Image part of the element referenced by elementNum.
	 */
	 public Image getImage(int elementNum)
	{
		if ((elementNum < 0) || (elementNum >= size()))
		{
			throw new IndexOutOfBoundsException();
		}
		
		return null;
	}

	 // Queries a set of flags indicating which elements in the ChoiceGroup are selected.
	 public int getSelectedFlags(boolean[] selectedArray_return) 
	{
		if (selectedArray_return == null)
		{
			throw new NullPointerException();
		}
		else if (selectedArray_return.length < size())
		{
				throw new IllegalArgumentException();
		}
		else
		{
			int cnt = 0,
				sz = size();
			
			for (int i = 0; i < selectedArray_return.length; i++)
			{
				// The assignment copies isSelected(i) into the array. Slots at or beyond size()
				// are set false; for example, with size 3 and length 5, slots 3 and 4 become
				// false.
				if ((i < sz) && (selectedArray_return[i] = isSelected(i)))
				{
					cnt++;
				}
				else
				{
					selectedArray_return[i] = false;
				}
			}
			
			return cnt;
		}		
	}

	 /**Returns the index number of the currently selected element of this ChoiceGroup.
	 */
	 public int getSelectedIndex() 
	{
		// MULTIPLE and empty groups always give -1. Otherwise the result is the first checked
		// index, or -1 when nothing is checked.
		if ((choiceType != Choice.MULTIPLE) && (size() != 0))
		{			
			for (int i = 0; i<size(); i++)
			{
				if (isSelected(i))
				{
					return i;
				}
			}

			return -1;
		}
		else
		{
			return -1 ;
		}
	}
 
	 /**Gets the String part of the element referenced by elementNum.
	 */
	 public String getString(int elementNum)
	{
		if ((elementNum < 0) || (elementNum >= size()))
		{
			throw new IndexOutOfBoundsException();
		}

		// Works because every child is a CompoundButton, which is a TextView.
		return ((TextView) radioGroup.getChildAt(elementNum)).getText().toString();
	}
	
	//Inserts an element into this ChoiceGroup just prior to the element specified. If elementNum is specified as zero, the element is added at the beginning. If elementNum is specified as size(), the element is added at the end.
	public void insert (int elementNum, String strElement, Image imageElement) 
	{
		if (strElement == null)
		{
			throw new NullPointerException();
		}
		
		if ((elementNum < 0) || (elementNum > size()))
		{
			throw new IndexOutOfBoundsException();
		}
		else
		{
			CompoundButton button;
	
			if (choiceType == Choice.MULTIPLE)
			{
				button = new CheckBox(AppCtrl.context);
			}
			else
			{
				button = new RadioButton(AppCtrl.context);
			}
			
			button.setText(strElement);
			button.setOnCheckedChangeListener(checkListener);
			radioGroup.addView(button, elementNum);
		}
	}
	 
	 // Returns the selected state of the element referenced by elementNum in this ChoiceGroup.
	 public boolean isSelected(int elementNum) 
	{
		if ((elementNum < 0) || (elementNum >= size()))
		{
			throw new IndexOutOfBoundsException();
		}
		
		return ((CompoundButton) radioGroup.getChildAt(elementNum)).isChecked();
	}
	
	 /**Replaces the element referenced by elementNum with a new one made from the given String.
	 */
	 public void set(int elementNum, String strElement, Image imageElement) 
	{
		if ((elementNum < 0) || (elementNum >= size()))
		{
			throw new IndexOutOfBoundsException();
		}

		// Inserting first shifts the old element to elementNum + 1, which is then removed.
		insert(elementNum, strElement, imageElement);
		delete(elementNum + 1);
	}
	
	 /**Specifies the preferred text fit policy of the ChoiceGroup: TEXT_WRAP_DEFAULT, TEXT_WRAP_ON or TEXT_WRAP_OFF.
	 */
	 public void setFitPolicy(int fitPolicy) 
	{
		if ((fitPolicy == Choice.TEXT_WRAP_DEFAULT) || (fitPolicy == Choice.TEXT_WRAP_ON) || (fitPolicy == Choice.TEXT_WRAP_OFF))
		{
			this.fitPolicy = fitPolicy;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	 /**Sets the font to be used to render the specified element of this GroupChoice.
	 */
	 public void setFont(int elementNum, Font font)
	{
		if ((elementNum < 0) || (elementNum >= size()))
		{
			throw new IndexOutOfBoundsException();
		}
		else
		{
			// One font is shared by all elements; elementNum is only bounds-checked.
			this.font = font;
		}
	}
	
	 /**Sets the selection state of the elements according to the array values. There must be at least as many elements in the array as the size of the ChoiceGroup.
	  * For a non-MULTIPLE ChoiceGroup only the elements up to the first true value are applied, and if none is true the first element gets selected.
	 */
	 public void setSelectedFlags(boolean[] selectedArray) 
	{
		if (selectedArray == null)
		{
			throw new NullPointerException();
		}
		else if (selectedArray.length < size())
		{
				throw new IllegalArgumentException();
		}
		else
		{
			boolean b = false;
			
			// Unchecks entries before the first true one. For a non-MULTIPLE group with {false,
			// true, true}, index 0 is unchecked, index 1 is checked, and index 2 is left as it
			// was.
			for (int i = 0; i < size(); i++)
			{
				setSelectedIndex(i, selectedArray[i]);
				if (b || selectedArray[i])
				{
					b = true;
				}

				if ((choiceType != Choice.MULTIPLE) && (selectedArray[i]))
				{
					break;
				}
			}

			if ((choiceType != Choice.MULTIPLE) && (!b) && (size() > 0))
			{
				setSelectedIndex(0, true);					
			}
		}		
	}
	
	 /**Sets the selection state of the element referenced by elementNum.
	 */
	 public void setSelectedIndex(int elementNum, boolean selected)
	{
		if ((elementNum < 0) || (elementNum >= size()))
		{
			throw new IndexOutOfBoundsException();
		}
		else
		{
			((CompoundButton) radioGroup.getChildAt(elementNum)).setChecked(selected);
		}
	}
	
	 /**Gets the number of elements present in the ChoiceGroup.
	 */
	 public int size() 
	{
		// Size always comes from the view, so there is no separate count to keep in step.
		return radioGroup.getChildCount();		
	}
}
