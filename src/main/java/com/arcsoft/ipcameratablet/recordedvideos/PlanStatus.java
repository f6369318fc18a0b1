/*
 * States of each DvrPlan refresh job; Prosessing blocks new refreshes and delays the callback.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

enum PlanStatus {
	Failed, Successed, Prosessing
}
