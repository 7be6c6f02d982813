/*
 * Mutable bean pairing a text string with an enabled flag; text starts null, enabled false.
 */
package app.util;

public class TextState {
	
	String text;
	boolean enabled;	
	
	public TextState(){}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}	
	
	public void setEnabled(boolean isEnabled){
		this.enabled = isEnabled;
	}
	
	public boolean isEnabled(){
		return enabled;
	}

}
