/* Stand-in for the Tanx SDK's splash request model (answers "no ad", see BaseModel). */
package com.alimm.tanx.core.ad.ad.splash.model;

import com.alimm.tanx.core.ad.model.BaseModel;

public class SplashAdModel extends BaseModel {
}
