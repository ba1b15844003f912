/*
 * Carries a token string, readable directly or through getToken.
 */
package com.ralvodor.event;

public class TokenEvent {
	
	public String token;
	
	public TokenEvent(String token){
		this.token = token;
	}

	public String getToken(){
		return this.token;
	}
}
