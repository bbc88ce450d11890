/*
 * Picks the source by kind: kind 0 takes findRandom() from ciyuStore, and any other kind calls
 * randomEntry().
 */
package app.home

import app.calvera.DictionaryRepository2
import app.calvera.data.CiyuRepository

class FetchDailyLambda(private val viewModel: DictionaryRepository2, private val kind: Int)
{
    suspend fun invoke(): Any? = if(kind == 0) (viewModel.ciyuStore.value as CiyuRepository).findRandom() else viewModel.randomEntry()
}
