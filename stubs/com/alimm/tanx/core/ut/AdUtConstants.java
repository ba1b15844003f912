/* Stand-in for the Tanx SDK's tracking constants of one request; callers only pass it along. */
package com.alimm.tanx.core.ut;

public class AdUtConstants {
}
