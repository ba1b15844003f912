package com.ralvodor.event;

/**
 * Posted when a login has finished and the next screen is started; carries no data.
 */
public class LoginSuccessEvent {
}
