package com.heytap.store.platform.riskcontrol
