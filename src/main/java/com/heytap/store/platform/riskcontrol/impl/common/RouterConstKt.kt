package com.heytap.store.platform.riskcontrol.impl.common
