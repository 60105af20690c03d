/*
 * Measures, draws and wraps text in one of two ways: with glyph images loaded from numbered
 * resource files, or with a device Font. The first constructor reads each packFontName+N+".dat"
 * glyph table and its ".pak" images, then sorts the glyph chars so findCharIndex can binary-search
 * them. The second constructor only reads a height and builds dFont. fDefaultFont starts true and
 * decides whether getHeight, stringWidth and drawString use the device font or the glyph arrays.
 * The wrapping methods measure every candidate line through stringWidth, so they follow the same
 * choice, while format fills {n} placeholders without touching font state.
 */
import com.jalrorel.sdk.Utils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.AndroidUtils;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PackFont {

    /**
     * Forced line-break marker used by stringFragmentation_; stringFragmentation tests the same
     * '^' character literally.
     */
    public static final String endLine = "^";

    /**
     * Fill colour, and on the next line the outline colour, used only by the device-font branch of
     * drawString as 0xRRGGBB values for Graphics.setColor.
     */
    public int fontColor = 0x00F3B011;
    public int borderColor = 0x00000000;

    public PackFont(String packFontName) {
        this(packFontName, 0);
    }

    /**
     * Loads files 0, 1, 2 and so on until getResourceAsStream returns null, so numbering must run
     * contiguously from 0 and a gap ends loading. Glyphs from every file are appended to sFont,
     * vXYW and vImages in the same order, which keeps index i aligned across all three.
     */
    public PackFont(String packFontName, int palIndex) {
        
    	Vector vImages = new Vector();
        Vector vXYW = new Vector();
        String sFont = "";
        int fileIndex = 0;
        InputStream is;
        while (true) {        		
			is = Utils.getResourceAsStream(packFontName + fileIndex + ".dat");
            if (is == null) {
            	// file does not exist
            	break;
            }
            DataInputStream dis = new DataInputStream(is);
            if (dis == null) {
            	break;
            }
        
            int iDataCount;
            char cLetter[];
            byte yxwh[][];
            int i;
            try { 
	        	// The count is read as an unsigned byte, so a file holds 0..255 records, each a
	        	// char followed by x offset, y offset and advance width bytes.
	        	iDataCount = dis.readByte()&0xFF;
	            cLetter = new char[iDataCount];
	            yxwh = new byte[iDataCount][3];  // x, y, width
	            for (i = 0; i < iDataCount; i++) {
	            	cLetter[i] = dis.readChar();
	            	yxwh[i][0] = dis.readByte();
	            	yxwh[i][1] = dis.readByte();
	            	yxwh[i][2] = dis.readByte();
	            }
				// Each file overwrites the height, so the last file loaded sets iFontHeight.
				iFontHeight = dis.readByte();
	            dis.close();
	            dis = null;	
            } catch (Exception e) {
        		// On a damaged table the constructor returns before the arrays are built, leaving
        		// caFont, iaImages and baXYW null even if earlier files loaded.
        		System.out.println("Font file " + packFontName + fileIndex + ".dat is corrupted.");
        		e.printStackTrace();
        		if (dis != null) try { dis.close(); } catch (Exception ex) {}
            	return;
            }
		
            is = Utils.getResourceAsStream(packFontName + fileIndex + ".pak");
			
			// Images are looked up by the record's index within this file and by the palette
			// index, both as strings, so image i in the pack must belong to record i of the .dat.
			ImagePack1 imgPack = new ImagePack1(is);
            for (i = 0; i < iDataCount; i++) {          	
            	// A space gets no image; only its width is kept in iFontSpace, and stringWidth and
            	// drawString handle ' ' before any lookup.
            	if (cLetter[i] != ' ') {
            		sFont += cLetter[i];
            		vXYW.addElement(yxwh[i]);
            		vImages.addElement(imgPack.getImage("" + i, "" + palIndex));
            	} else {
            		iFontSpace = yxwh[i][2];
            	}
            }	            	            	
            
            ++fileIndex;
        }

        
        int fontSize = sFont.length();	    
        caFont = new char[fontSize];
        sFont.getChars(0, fontSize, caFont, 0);
        	        
        iaImages = new Image[fontSize];
    
        vImages.copyInto(iaImages);
        
        // Each entry is the byte[3] record stored in vXYW, not a copy of it.
        baXYW = new byte[fontSize][];
        int size=vXYW.size();
        for(int k=0;k<size;k++){
        	baXYW[k]=(byte[])vXYW.elementAt(k);
        }
        
        // sort letters so that findCharIndex can use binary search
        int i;
        // Selection sort by char, where every swap moves the char, image and record together so
        // the three arrays stay index-aligned. Example: "CAB" becomes "ACB" after the first pass
        // and "ABC" after the second. Duplicate chars from different files both remain, and
        // findCharIndex returns whichever one it reaches.
        for (i = 0; i < fontSize; i++) {
        	char minValue = caFont[i];
        	int minIndex = i;
        	for (int j = i + 1; j  < fontSize; j++) {
	        	if (minValue > caFont[j]) {
	        		minValue = caFont[j];
	        		minIndex = j;
	        	}	        		
        	}
        	if (i != minIndex) {
        		char chTmp = caFont[i];
        		Image imgTmp = iaImages[i];
        		byte[] baTmp = baXYW[i];
        		
        		caFont[i] = caFont[minIndex];
        		iaImages[i] = iaImages[minIndex];
        		baXYW[i] = baXYW[minIndex];
        		
        		caFont[minIndex] = chTmp;
        		iaImages[minIndex] = imgTmp;
        		baXYW[minIndex] = baTmp;
        		
        	}
        }
    
        if (DEBUG) {
            System.out.println("Font " + packFontName + " is loaded. " + fileIndex + " files and " + baXYW.length + " letters.");
            System.out.println("sFont: <" + sFont + ">");
            System.out.print("cFont: <");
            for (i = 0; i < caFont.length; i++) {
            System.out.print(caFont[i]);
            }
            System.out.println(">");
        }

    }
    
    
        
    /**
     * The height starts as the default font's height and is replaced by the trailing byte of
     * fontName+"0.dat" when that file reads without error; the glyph records, a char plus three
     * bytes each, are skipped. That height goes to AndroidUtils.getFont to build dFont, and
     * fDefaultFont stays true, so all drawing takes the device-font branch.
     */
    public PackFont(String fontName, boolean isTrueType, int size) {
    	iFontHeight = Font.getDefaultFont().getHeight();
    	DataInputStream dis = null;
        try { 
            InputStream is = Utils.getResourceAsStream(fontName+"0.dat");
            dis = new DataInputStream(is);
        	int iDataCount = dis.readByte()&0xFF;
            for (int i=0; i<iDataCount; i++) {
            	dis.readChar();
            	dis.readByte();
            	dis.readByte();
            	dis.readByte();
            }
            this.iFontHeight=dis.readByte();
            dis.close();
            dis=null;	
        } catch (Exception e) {
        	e.printStackTrace();
        	if (dis != null) try { dis.close(); } catch (Exception ex) {}
        }

    	System.out.println("!!! iFontHeight " + iFontHeight);
    	dFont=AndroidUtils.getFont(0,8,iFontHeight);
    }

	/**
	 * With fDefaultFont set, dFont's height is used if dFont exists, otherwise the larger of the
	 * default font height and iFontHeight; for example 14 and 18 give 18.
	 */
	int getHeight() {
		if(this.fDefaultFont) {
			if(this.dFont!=null) {
				return this.dFont.getHeight();
			} else {
				return Math.max(Font.getDefaultFont().getHeight(), iFontHeight);
			}
		} else {
			return iFontHeight;
		}
	}

	/**
	 * Binary search over caFont, which the constructor sorted ascending; the result indexes
	 * caFont, iaImages and baXYW alike, or is -1 when the char is absent. Example: caFont "ABC"
	 * and ch 'C': mid 1 holds 'B' < 'C', so min becomes 2, then mid 2 matches and 2 is returned.
	 */
	private int findCharIndex(char ch) {
		int min = 0;
		int max = caFont.length - 1;
		int mid;
		char cMid;
		
		do {
			mid = (max + min) >> 1;
			cMid = caFont[mid];
			if (cMid > ch) max = mid - 1; else 
			if (cMid < ch) min = mid + 1; else {
				return mid; 
			}
		} while (min <= max);

		return -1;
	}

	/**
	 * In the glyph path a space adds iFontSpace, a known char adds its advance baXYW[num][2], and
	 * an unknown char adds nothing. drawString moves its pen by these same amounts, so measured
	 * and drawn widths agree. Example: with 'A' advancing 7 and space 4, "A A" measures 18.
	 */
	int stringWidth(String s) {
		if(this.fDefaultFont) {	
			if(this.dFont!=null) {		
				System.out.println("devuser---------->");
				return this.dFont.stringWidth(s);
			} else {
				return Font.getDefaultFont().stringWidth(s);
			}
		}

		int i, l;
        int num;
        int width = 0;
        // Upper-casing is applied here and in drawString alike, so both look up the same glyphs.
        if (NEED_UPPER_CASE) {
        	s = s.toUpperCase();
        }
		for (i = 0, l = s.length(); i < l; ++i) {
			char ch = s.charAt(i);
			
			if(ch == ' ') {
				width += iFontSpace;
			}
			else {
				 num = findCharIndex(ch);
				 
				 if (num != -1) 
					width += baXYW[num][2];
			}
		}
		return width;
	}
		
	/**
	 * The pattern is compiled on every call, and matches() requires the whole string to be digits,
	 * so an empty string also returns true.
	 */
	public boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
	/**
	 * Kept between drawString calls: str holds the first character of the last non-blank string
	 * drawn and isNum whether it was a digit, so for "" or " " the previous call's isNum picks the
	 * drawing style.
	 */
	String str;
	boolean isNum;
	
	void drawString(Graphics g, String s, int x, int y, int anchor) {
		if(this.fDefaultFont) {
			if(!s.equals(" ") && !s.equals("")){
			this.str=s.substring(0,1);
			isNum=isNumeric(this.str);
			}
			// Any exception while drawing with the device font is swallowed; nothing more is drawn
			// for that call and no error reaches the caller.
			try{
				int hh = Font.getDefaultFont().getHeight();
				// The small system font is set first and replaced by dFont when that exists; hh
				// stays the default font's height unless dFont supplies its own.
				Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);			
				g.setFont(font);

				if(this.dFont!=null) {	
					g.setFont(this.dFont);
					hh=this.dFont.getHeight();
				}		

				// delta centres the active font inside the iFontHeight box. Minus binds tighter
				// than the shift, so iFontHeight 20 and hh 14 give (20-14)>>1 = 3, and a font at
				// least as tall as iFontHeight gets 0.
				int delta;
				if(iFontHeight>hh){
					delta=iFontHeight-hh>>1;
				} else {
					delta=0;
				}

		        // Anchors are converted to top-left: HCENTER subtracts half the measured width,
		        // RIGHT the whole width, BASELINE and VCENTER half the height, and BOTTOM the
		        // whole height. Example: x 100 with width 40 and HCENTER gives 80.
		        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) { 
		        	x -= (stringWidth(s) >> 1); 
		        }
		
		        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) { 
		        	x -= stringWidth(s); 
		        }
		
		        if ((anchor & Graphics.BASELINE) == Graphics.BASELINE) { 
		        	y -= (hh >> 1); 
		        }
		
		        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)  { 
		        	y -= hh; 
		        }
		        
		        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) { 
		        	y -= (hh >> 1); 
		        }
		        y+=delta;

		        // Game.state_ chooses the placement. When isNum is false and the state is none of
		        // 8, 29, 33, 34 or 15, the text is moved halfway toward the horizontal screen
		        // centre: with canvas width 240 and x 20 it lands at (120-20)/2+20 = 70. States 49
		        // and 41 also lower it by a quarter of getHeight().
		        if(!isNum&&Game.state_!=8&&Game.state_!=29&&Game.state_!=33&&Game.state_!=34&&Game.state_!=15){
		        	if(Game.state_!=49&&Game.state_!=41){
		        		// outlined text shifted towards the screen centre
		        		g.setColor(borderColor);
		        		// Four copies in borderColor, offset one pixel left, up, right and down,
		        		// form the outline; the fill in fontColor is drawn last so it stays on
		        		// top.
		        		g.drawString(s, x - 1+(Main.libCanvas.getWidth()/2 - (x-1))/2, y, Graphics.TOP | Graphics.LEFT);
		        		g.drawString(s, (Main.libCanvas.getWidth()/2 - x)/2+x, y - 1, Graphics.TOP | Graphics.LEFT);
		        		g.drawString(s, x + 1+(Main.libCanvas.getWidth()/2 - (x+1))/2, y, Graphics.TOP | Graphics.LEFT);
		        		g.drawString(s, (Main.libCanvas.getWidth()/2 - x)/2+x, y + 1, Graphics.TOP | Graphics.LEFT);
		        		g.setColor(fontColor);
		        		g.drawString(s, (Main.libCanvas.getWidth()/2 - x)/2+x, y, Graphics.TOP | Graphics.LEFT);
		        	}else{
		        		g.setColor(borderColor);
		        		g.drawString(s, x - 1+(Main.libCanvas.getWidth()/2 - (x-1))/2, getHeight()/4+y, Graphics.TOP | Graphics.LEFT);
		        		g.drawString(s, (Main.libCanvas.getWidth()/2 - x)/2+x, y - 1+getHeight()/4, Graphics.TOP | Graphics.LEFT);
		        		g.drawString(s, x + 1+(Main.libCanvas.getWidth()/2 - (x+1))/2, getHeight()/4+y, Graphics.TOP | Graphics.LEFT);
		        		g.drawString(s, (Main.libCanvas.getWidth()/2 - x)/2+x, y + 1+getHeight()/4, Graphics.TOP | Graphics.LEFT);
		        		g.setColor(fontColor);
		        		g.drawString(s, (Main.libCanvas.getWidth()/2 - x)/2+x, getHeight()/4+y, Graphics.TOP | Graphics.LEFT);
		        	}
		        } else if(Game.state_==8){
		        	// State 8 shifts the text right by a quarter of its own measured width and
		        	// down by a quarter of getHeight() instead of toward the centre.
		        	g.setColor(borderColor);
		        	g.drawString(s, x - 1 + stringWidth(s) / 4, getHeight()/4 + y, Graphics.TOP | Graphics.LEFT);
		        	g.drawString(s, stringWidth(s) / 4 + x, y - 1 + getHeight()/4, Graphics.TOP | Graphics.LEFT);
		        	g.drawString(s, x + 1 + stringWidth(s) / 4, getHeight()/4 + y, Graphics.TOP | Graphics.LEFT);
		        	g.drawString(s, stringWidth(s) / 4 + x, y + 1 + getHeight()/4, Graphics.TOP | Graphics.LEFT);
		        	g.setColor(fontColor);
		        	g.drawString(s, stringWidth(s) / 4 + x, getHeight()/4 + y, Graphics.TOP | Graphics.LEFT);
		        } else {
		        	// Strings where isNum is true and the excluded states keep the anchor-adjusted
		        	// position unchanged.
		        	g.setColor(borderColor);
		        	g.drawString(s, x -1, y, Graphics.TOP | Graphics.LEFT);
		        	g.drawString(s, x, y -1, Graphics.TOP | Graphics.LEFT);
		        	g.drawString(s, x +1, y, Graphics.TOP | Graphics.LEFT);
		        	g.drawString(s, x, y +1, Graphics.TOP | Graphics.LEFT);
		        	g.setColor(fontColor);
		        	g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
		        }
			}catch(Exception e){
			}
		}
		else {
	        // Glyph path: the same anchor conversion, using getHeight(), which is iFontHeight
	        // here.
	        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) { 
	        	x -= (stringWidth(s) >> 1); 
	        }
	
	        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) { 
	        	x -= stringWidth(s); 
	        }
	
	        if ((anchor & Graphics.BASELINE) == Graphics.BASELINE) { 
	        	y -= (getHeight() >> 1); 
	        }
	
	        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)  { 
	        	y -= getHeight(); 
	        }

	        int num;
	        // inc_x is the pen position. Each image is placed at the pen plus its x offset and at
	        // y plus its y offset, then the pen moves by the advance width, so offsets shift an
	        // image without changing spacing. Unknown chars are skipped without moving the pen.
	        int inc_x = x;
	        if (NEED_UPPER_CASE) {
	        	s = s.toUpperCase();
	        }
			for (int i = 0, l = s.length(); i < l; ++i) {
				char ch = s.charAt(i);

				if (ch == ' ') {
					inc_x += iFontSpace;
				} else {
					num = findCharIndex(ch);

					if (num != -1) {
                        g.drawImage(iaImages[num], baXYW[num][0] + inc_x, baXYW[num][1] + y, Graphics.TOP | Graphics.LEFT);
						inc_x += baXYW[num][2];
					}
				}
			}
		}
	}
    
	/**
	 * Replaces each {n} with parameters[n] through StringBuffer.append, so a null entry prints as
	 * "null". Example: "Score {0} of {1}" with 42 and 50 gives "Score 42 of 50". An index at or
	 * beyond parameters.length is removed together with its braces.
	 */
	public static String format(String label, Object[] parameters) {
        String closeBreaker = "}";
        String openBreaker = "{";
        boolean wasOpenBracket = false;
        StringBuffer result = new StringBuffer();
        int labelLen = label.length();
        for (int i = 0; i < labelLen; i++) {
            if (wasOpenBracket) {
                wasOpenBracket = false;
                int closeBreakerIndex = label.indexOf(closeBreaker.charAt(0),i);
                if (closeBreakerIndex > -1) {
                    try {
                        int objIndex = Integer.parseInt(label.substring(i, closeBreakerIndex));
                        if (objIndex < parameters.length) {
                            result.append(parameters[objIndex]);
                        }
                        i = closeBreakerIndex;
                    } catch (Exception nfe) {
                        // On a non-number the '{' and the current char are restored and scanning
                        // resumes at the next char, so "{ab}" comes back unchanged.
                        result.append(openBreaker.charAt(0)).append(label.charAt(i));
                    }
                 } else {
                     result.append(openBreaker.charAt(0)).append(label.charAt(i));
                 }
            } else {
                // A '{' is kept literally when another '{' comes before the next '}', so "{{0}"
                // yields "{" followed by parameter 0. A '{' that is the label's last character
                // only sets the flag and is dropped when the loop ends.
                if (label.charAt(i) == '{') {
                    int openBreakerIndex = label.indexOf(openBreaker.charAt(0),i+1);
                    if (openBreakerIndex > -1 && openBreakerIndex < label.indexOf(closeBreaker.charAt(0),i)) {
                        result.append(label.charAt(i));
                    } else {
                        wasOpenBracket = true;
                    }
                } else {
                    result.append(label.charAt(i));
                }
            }
        }
        return result.toString();
    }

	/**
	 * Wraps at spaces and at endLine markers. Each outer pass starts a line one past the previous
	 * lineEnd. The inner loop moves lineEnd to the nearer of the next space or '^' while the text
	 * from lineStart still fits textWidth, and it stops at a '^' or at the end of the text.
	 */
	public Vector stringFragmentation_(String textToSplit, int textWidth) {
		int lineEnd = -1;
		Vector lines = new Vector();
		int endlPos;
	
		do { 
			int lineStart = lineEnd + 1;
			boolean flag = false;
			do {
				int condLineEnd = textToSplit.indexOf(" ", lineEnd + 1);
				
				if (condLineEnd == -1) {
					condLineEnd = textToSplit.length();
				}
	
				endlPos = textToSplit.indexOf(endLine, lineEnd + 1);
				
				if (endlPos == -1) {
					endlPos = textToSplit.length();
				}
	
				if (endlPos < condLineEnd) {
					condLineEnd = endlPos;
				}
	
				int lineWidth = stringWidth(textToSplit.substring(lineStart, condLineEnd));
				
				if (lineWidth > textWidth) {
					// lineEnd < lineStart means not even the first word fitted, so the word is cut
					// by characters. Example: with three characters fitting and four not, the loop
					// stops at lineStart+4, the two decrements leave lineEnd at lineStart+2, flag
					// makes k lineStart+3, and the next line starts there. If even one character
					// is too wide, the line still takes one, so the loop always advances.
					if (lineEnd < lineStart) { // string containce at least one word
						lineEnd = lineStart + 1;
						while(stringWidth(textToSplit.substring(lineStart, lineEnd)) <= textWidth) {
							lineEnd++;	
						}
						
						if (lineEnd > lineStart + 1) {
							lineEnd--;
						}
	
						lineEnd--;
						flag = true;
					}
					break;
				}
	
				lineEnd = condLineEnd;
	
			} while (lineEnd != endlPos && lineEnd != textToSplit.length());
	
			if (lines != null) {
				int k = lineEnd;
				if (flag) {
					++k;
				}
				lines.addElement(textToSplit.substring(lineStart, k));
			}
		} while (lineEnd < textToSplit.length());
	
		return lines;
	}
	
	/**
	 * Word wrapping for text split into '^' pieces, honouring the '~' and '`' break marks. With
	 * fDefaultFont set (isDirect), a piece is never split at spaces and is cut only when it is too
	 * wide on its own.
	 */
	public Vector stringFragmentation(String textToSplit, int textWidth) {
        Vector lines = new Vector();
        
        boolean isDirect = this.fDefaultFont;
        
        // отменяем разрыв строк для 128 разрешения
        if(ScreenCanvas.width==128) {
        	int pos=textToSplit.indexOf("\u043f");
        	while(pos!=-1) {
        		textToSplit=textToSplit.substring(0,pos)+"- "+textToSplit.substring(pos+1);
        		pos=textToSplit.indexOf("\u043f");
        	}
        	
        	pos=textToSplit.indexOf("\u0433");
        	if(pos!=-1) {
        		textToSplit=textToSplit.substring(0,pos);
        	}
        }
        
        // если текст нужно разбивать
        if (stringWidth(textToSplit) >= textWidth && ( textToSplit.indexOf(" ", 0) != -1 || isDirect ) || textToSplit.indexOf('^', 0) != -1  ||  textToSplit.indexOf('~', 0) != -1 ||  textToSplit.indexOf('`', 0) != -1) {

            int str_list_len = 0; // количество строк в листе
            String[] sTemp = Utils.splitString(textToSplit, '^');
            
            for (int ii = 0; ii < sTemp.length; ii++) { // цикл по массиву строк divided by ^

                String str = sTemp[ii];
                
                int len;
                String str_cur_string = "";
                boolean bl_end_of_string = false;
                int n_start = 0, n_end;
                int n_cur_str_width = 0;
                
                // цикл по строке
                while (!bl_end_of_string) {
                   
                	String str_cur_word;
                	
                   //находим первое слово
                	n_end = str.indexOf(' ', n_start);
                	
                    //Если нельзя делить по словам
                    if (isDirect) {
                	n_end = -1;

                    }
                    
                   if (n_end == -1) {
                        n_end = str.length();
                        bl_end_of_string = true;
                    }
                    str_cur_word = str.substring(n_start, n_end); //n_end не включая

                    //определяем ширину строки вместе с текущим словом
                    if(n_cur_str_width==0) {
                    	len = n_cur_str_width + stringWidth(str_cur_word);
                    } else {
                    	len = n_cur_str_width + stringWidth(" " + str_cur_word);
                    }
                    
                    if (len <= textWidth) {//если слово помещается в строку
                    	if(n_cur_str_width==0) {
                    		str_cur_string = str_cur_string + str_cur_word;
                    	} else {
                    		str_cur_string = str_cur_string + " " + str_cur_word;
                    	}
                        n_cur_str_width = len;
                        if (bl_end_of_string) {
                            // A line ending in '|' came from a '~' break, and that '|' is emitted
                            // as a hyphen.
                            if (str_cur_string.endsWith("|")) str_cur_string = str_cur_string.substring(0, str_cur_string.length() - 1) + "-";
                            str_list_len++;
                            lines.addElement(str_cur_string);
                        }
                    } else { 
                    	// если текущее слово с учетом символов разделения не вошло - закрываем текущую строку
                    	if(stringWidth(str_cur_string) > 0) {
                    		if (str_cur_string.endsWith("|")) str_cur_string = str_cur_string.substring(0, str_cur_string.length() - 1) + "-";
                			str_list_len++;
                			lines.addElement(str_cur_string);
                    	}
                    	len=stringWidth(str_cur_word);   
                		// если текущее слово само по себе длинное - разбиваем слово
                    	if(len>textWidth) {
                    		 // Shortens an over-wide word from the right. A leading '~' or '`' is
                    		 // skipped first. The cut then goes to the last '`' with no hyphen, or
                    		 // else to the last '~', which is rewritten in str as '|' and kept at
                    		 // the end of the piece, or else one character is dropped. This
                    		 // repeats until the piece fits.
                    		 while (len > textWidth) {
                    			 String tmp=str.substring(n_start, n_end);
                    			// skip leading split marker
                    			 if(tmp.startsWith("~")||tmp.startsWith("`"))	{
                    				 n_start++;
                    				 tmp=str.substring(n_start, n_end);
                    			 }
                    			 
                    			 if(tmp.lastIndexOf('`') !=-1) { //test for `
                    				 n_end=n_start+tmp.lastIndexOf('`'); // n_end - position of '`'
                    		    } else if(tmp.lastIndexOf('~') !=-1) { // test for spec.char
                    		    	n_end=n_start+tmp.lastIndexOf('~'); // n_end - position of '~'
                    		    	str=str.substring(0,n_end)+"|"+str.substring(n_end+1);
                    		    	n_end++;
                    		    }                   		                    		  
                    		    else
                    		    	n_end--; // shorten by one character
                    		    
                                str_cur_word = str.substring(n_start, n_end);
                                len = stringWidth(str_cur_word);
                                bl_end_of_string = false; // в любом случае - строка не закончена
                            }
                    		 // Stepping n_end back makes n_start = n_end + 1 land on the first
                    		 // character not yet placed in a word, so the outer loop continues
                    		 // with the rest of the cut word.
                    		 n_end--;
                    	}
                    	str_cur_string = str_cur_word;
                        n_cur_str_width = stringWidth(str_cur_string);
                        // если текущее слово - конец
                        if (bl_end_of_string) {
                            if (str_cur_string.endsWith("|")) str_cur_string = str_cur_string.substring(0, str_cur_string.length() - 1) + "-";
                            str_list_len++;
                            lines.addElement(str_cur_string);
                        }
                    }
                    n_start = n_end + 1;

                }
                //end while
            }
            //end sTemp

        } else {
            lines.addElement(textToSplit);
        }
		
		return lines;
	}

    /**
     * Returns true when every character is a digit or one of "/[]$:+ " (space included); an empty
     * string also returns true.
     */
    public static boolean testStringNumbers(String s) {
        String ts = "0123456789/[]$:+ ";

        int l=s.length();

        for (int i=0;i<l;i++) {
            if ( ts.indexOf( s.charAt(i) ) < 0) return false;
        }

        return true;
    }
    
	/**
	 * Enables the load report printed at the end of the first constructor.
	 */
	private static boolean DEBUG = false;

	/**
	 * When true, stringWidth and drawString both upper-case the text before looking up glyphs.
	 */
	private static boolean NEED_UPPER_CASE = false;

	private Font dFont=null;
	/**
	 * Starts true, so getHeight, stringWidth and drawString use their device-font branches until
	 * it is set to false.
	 */
	public boolean fDefaultFont=true;
	private char caFont[];
	private Image iaImages[];
	/**
	 * One record per glyph, holding x offset, y offset and advance width as signed bytes.
	 */
	private byte baXYW[][];
	/**
	 * Advance used for ' ', taken from the space record of the last file that had one; it stays 0
	 * if no file had one.
	 */
	private int iFontSpace;
	private int iFontHeight=0;
	
}
