/*
 * Supplies this service's API proxy. createApiProxy builds a WorkServiceApiProxy around this
 * service and a new WorkServiceImpl that is given the same service.
 */
package com.obbedex.services.activity;

import com.obbedex.services.bridge.WorkServiceApiProxy;
import com.obbedex.services.external.hex.ApiProxyService;
import com.obbedex.services.external.hex.ServiceApiProxy;
import com.obbedex.services.external.hex.WorkServiceImpl;

public class WorkService extends ApiProxyService {

    @Override
    public ServiceApiProxy createApiProxy() {
        return new WorkServiceApiProxy(this, new WorkServiceImpl(this));
    }


}
