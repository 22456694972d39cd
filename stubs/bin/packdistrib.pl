#!/usr/bin/perl
# Stand-in for packdistrib.pl, the tool that fetches an install package of a release and unpacks
# it into a directory (used by the upgrade and template tests of 011_upgradetest, which run it as
# "perl <env.tool>/bin/packdistrib.pl ... -dir <dir>"). It prints its arguments, creates the
# directory given with -dir and puts the stand-in installers SDBINST and SDBUPD there (links to
# the scripts beside this one).
use strict;
use File::Basename;
use File::Path;
use Cwd 'abs_path';

print "packdistrib.pl @ARGV\n";
my $dir;
for (my $i = 0; $i < $#ARGV; $i++) {
    $dir = $ARGV[$i + 1] if $ARGV[$i] eq '-dir';
}
die "packdistrib.pl: no -dir given\n" unless defined $dir;
mkpath($dir);
my $here = dirname(abs_path($0));
for my $tool ('SDBINST', 'SDBUPD') {
    unlink "$dir/$tool";
    symlink("$here/$tool", "$dir/$tool") or die "packdistrib.pl: cannot link $dir/$tool: $!\n";
}
exit 0;
