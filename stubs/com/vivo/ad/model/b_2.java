/* Stand-in for the vivo ad SDK's ad data item, the unit its native loaders fetch; no ad is ever fetched here. */
package com.vivo.ad.model;

public class b_2 {
}
