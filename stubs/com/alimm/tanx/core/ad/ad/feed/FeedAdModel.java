/* Stand-in for the Tanx SDK's feed request model (answers "no ad", see BaseModel). */
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.ad.model.BaseModel;

public class FeedAdModel extends BaseModel {
}
