#!/usr/bin/perl
# Stand-in for mutparam.pl, which prepares the database for the multi-user test (MUT) that
# MutSQLDBCStarter of 002_sapdb starts in jtest/mutsqldbc (after writing mutvar there). It prints its
# arguments and exits 0.
print "mutparam.pl @ARGV\n";
exit 0;
