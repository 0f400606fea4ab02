/*
 * Pairs a padCode with a ResultInfo; data class gives value equality and copy.
 */
package com.zendavia.cloudtech.bean

data class PlugFlowBean(var padCode: String, var resultInfo: ResultInfo)
