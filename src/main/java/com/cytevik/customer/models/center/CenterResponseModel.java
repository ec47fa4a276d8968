/*
 * Response holding a list of centers, a separate list of requested centers and PageDetails paging
 * info, exposed through getters only; unlike the center models it is not Parcelable.
 */
package com.cytevik.customer.models.center;

import com.cytevik.customer.models.referral.PageDetails;
import java.util.List;

public class CenterResponseModel {

    private List<CenterNew> centers;
    private PageDetails pageInfo;
    private List<CenterNew> requestedCenters;

    public List<CenterNew> getCenters() {
        return centers;
    }

    public PageDetails getPageInfo() {
        return pageInfo;
    }

    public List<CenterNew> getRequestedCenters() {
        return requestedCenters;
    }
}
